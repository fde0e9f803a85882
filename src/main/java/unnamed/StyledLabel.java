package unnamed;

public final class StyledLabel
{
    public ObjectList mapIds;
    public String label;
    
    public StyledLabel(final ObjectList mapIds, final String label) {
        this.mapIds = mapIds;
        this.label = label;
    }
}
