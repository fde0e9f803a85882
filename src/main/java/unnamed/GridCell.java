package unnamed;

public final class GridCell {

	   public int row;
	   public int column;
	   public int weight;
	   public int angle;
	   public int health;

	   /**
	    * Row and column start at 0, as do weight, angle and health.
	    */
	   public GridCell() {
	      this.column = 0;
	      this.row = 0;
	   }

	   /**
	    * Takes column before row.
	    */
	   public GridCell(int column, int row) {
	      this.column = column;
	      this.row = row;
	   }
}
