package unnamed;

public final class LabeledStyle
{
    public String label;
    public ObjectList style;
    
    public LabeledStyle(final String label, final ObjectList style) {
        this.label = label;
        this.style = style;
    }
}
