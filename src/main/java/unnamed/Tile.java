package unnamed;

/**
 * Tile is a Position object in the TileGrid that also carries a value.
 */
public class Tile extends Position {

    private Tile[] children = null;
    private int value;

    /**
     * Initialize a tile and set it's value in the given location.
     * 
     * @param x
     *            X position
     * @param y
     *            Y position
     * @param value
     *            The value of the Tile
     */
    public Tile(int x, int y, int value) {
        super(x, y);
        this.value = value;
    }

    /**
     * Create a copy of the position with given parameters.
     * 
     * @param pos
     *            The original position for the new Tile.
     * @param value
     *            The value of the new Tile.
     */
    public Tile(Position pos, int value) {
        super(pos.getX(), pos.getY());
        this.value = value;
    }

    /**
     * Copy the locations from other position object.
     * 
     * @param pos
     *            The position object to copy from.
     */
    public void copyPosition(Position pos) {
        this.setX(pos.getX());
        this.setY(pos.getY());
    }

    /**
     * Return the value of the tile.
     * 
     * @return As specified, the value of the tile.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * The child tiles of this tile.
     * 
     * @return The children of this tile, or null if none were set.
     */
    public Tile[] getChildren() {
        return this.children;
    }

    /**
     * Set the child tiles of this tile.
     * 
     * @param children
     *            Child tiles.
     */
    public void setChildren(Tile[] children) {
        this.children = children;
    }

}
