/*
 * Plain holder for three int values with no behaviour.
 */
package unnamed;

public final class Point3
{
    public int valueA;
    public int valueB;
    public int valueC;
}
