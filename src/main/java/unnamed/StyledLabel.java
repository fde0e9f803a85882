package unnamed;

public final class StyledLabel
{
    public ObjectList style;
    public String label;
    
    public StyledLabel(final ObjectList style, final String label) {
        this.style = style;
        this.label = label;
    }
}
