package unnamed;

public final class LabeledStyle
{
    public String label;
    public ObjectList mapIds;
    
    public LabeledStyle(final String label, final ObjectList mapIds) {
        this.label = label;
        this.mapIds = mapIds;
    }
}
