/*
 * Stores, as given, a target map number, a cost and an integer parameter array for each edge.
 */
package unnamed;

public final class RouteEdge
{
    public int toMap;
    public int cost;
    public int[] params;
    
    public RouteEdge(final int toMap, final int cost, final int[] params) {
        this.toMap = toMap;
        this.cost = cost;
        this.params = params;
    }
}
