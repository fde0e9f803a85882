package unnamed;

import java.util.Vector;

// Vector of game objects; the name only tells lists apart when debugging
public class ObjectList extends Vector {

    public final String name;

    public ObjectList() {
        this("");
    }

    public ObjectList(String name) {
        this.name = name;
    }
}
