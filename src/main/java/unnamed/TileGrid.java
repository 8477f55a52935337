package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;

/**
 * Class representing the grid system for game's Tiles, which holds the main
 * grid together with a backup grid and a snapshot grid.
 */
public class TileGrid {

    public Tile grid[][];
    public Tile backupGrid[][];
    private Tile snapshotGrid[][];

    /**
     * Create an 2d array representing the space where tiles can be placed on and
     * also provides a snapshot and backup space the grid can be restored from.
     * 
     * @param sizeX
     *            Width of the grid.
     * @param sizeY
     *            Height of the grid.
     */
    public TileGrid(int sizeX, int sizeY) {
        this.grid = (Tile[][]) Array.newInstance(Tile.class, sizeX, sizeY);
        this.backupGrid = (Tile[][]) Array.newInstance(Tile.class, sizeX, sizeY);
        this.snapshotGrid = (Tile[][]) Array.newInstance(Tile.class, sizeX, sizeY);
        this.clearGrid();
        this.clearBackup();
    }

    /**
     * Return an empty and available cell's position randomly.
     * 
     * @return An random empty cell's position, or null if there is none.
     */
    public Position randomEmptyPosition() {
        ArrayList<Position> emptySlots = this.listEmptyPositions();
        if (emptySlots.size() >= 1) {
            // Select the slot randomly
            int index = (int) Math.floor(Math.random() * emptySlots.size());
            return emptySlots.get(index);
        }
        return null;
    }

    /**
     * Get a list of the empty cell's position at the time this method is
     * called.
     * 
     * @return An List containing currently available cell's positions.
     */
    public ArrayList<Position> listEmptyPositions() {
        ArrayList<Position> emptySlots = new ArrayList<>();
        // First verify where is available in the grid
        for (int x = 0; x < this.grid.length; x++) {
            for (int y = 0; y < this.grid[0].length; y++) {
                // Search and save all the available spots
                if (this.grid[x][y] == null) {
                    emptySlots.add(new Position(x, y));
                }
            }
        }

        return emptySlots;
    }

    /**
     * Check if there is an available slot in the grid system.
     * 
     * @return true if at least one slot is open, otherwise false.
     */
    public boolean hasEmptyCell() {
        return this.listEmptyPositions().size() >= 1;
    }

    /**
     * Check if the given position is an free cell, which doesn't contain any
     * tile inside. Notice it doesn't mean the position is in the bound of the
     * grid system, as it cannot place anything out of the grid.
     * 
     * @param pos
     *            The position that needs to be tested.
     * @return true if the position contains nothing, otherwise false.
     */
    public boolean isFree(Position pos) {
        return !this.isOccupied(pos);
    }

    /**
     * Check whether a cell in a specified position is occupied.
     * 
     * @param pos
     *            The position that needs to be tested.
     * @return true if the position isn't empty.
     */
    public boolean isOccupied(Position pos) {
        return this.getCell(pos) != null;
    }

    /**
     * The the cell's tile of the given position.
     * 
     * @param pos
     *            Position of the cell to interact.
     * @return The tile in the given position.
     */
    public Tile getCell(Position pos) {
        if (pos != null && this.isInBounds(pos)) {
            return this.grid[pos.getX()][pos.getY()];
        }
        return null;
    }

    /**
     * Get the cell with given position specified by two integers.
     * 
     * @param posx
     *            X position.
     * @param posy
     *            Y position.
     * @return The tile in the given position.
     */
    public Tile getCellAt(int posx, int posy) {
        if (this.isValidIndex(posx, posy)) {
            return this.grid[posx][posy];
        }
        return null;
    }

    /**
     * Check whether the given position can stand within the bound of the grid
     * system.
     * 
     * @param pos
     *            The position to test.
     * @return true if the position is valid and in the bound, otherwise false.
     */
    public boolean isInBounds(Position pos) {
        return pos.getX() >= 0 && pos.getX() < this.grid.length
                && pos.getY() >= 0 && pos.getY() < this.grid[0].length;
    }

    /**
     * Check whether the position is within the bounds of the grid.
     * 
     * @param posx
     *            X position.
     * @param posy
     *            Y position.
     * @return true if the position exists in the grid system, otherwise false.
     */
    public boolean isValidIndex(int posx, int posy) {
        return posx >= 0 && posx < this.grid.length && posy >= 0
                && posy < this.grid[0].length;
    }

    /**
     * Place a new created Tile object into the cell.
     * 
     * @param t
     *            The target tile to join the grid system.
     */
    public void placeTile(Tile t) {
        this.grid[t.getX()][t.getY()] = t;
    }

    /**
     * Take a Tile object out of the cell.
     * 
     * @param t
     *            The tile to be removed.
     */
    public void removeTile(Tile t) {
        this.grid[t.getX()][t.getY()] = null;
    }

    /**
     * Duplicate and copy current snapshot state into the backup grid. All the
     * Tile objects will be cloned so the snapshot will not be affected by the
     * following editing of the backup.
     */
    public void copySnapshotToBackup() {
        for (int x = 0; x < this.snapshotGrid.length; x++) {
            for (int y = 0; y < this.snapshotGrid[0].length; y++) {
                if (this.snapshotGrid[x][y] == null) {
                    this.backupGrid[x][y] = null;
                } else {
                    Tile duplicant = new Tile(x, y, this.snapshotGrid[x][y].getValue());
                    this.backupGrid[x][y] = duplicant;
                }
            }
        }
    }


    /**
     * Save a copy of the main grid into the snapshot grid.
     */
    public void saveSnapshot() {
        for (int x = 0; x < this.grid.length; x++) {
            for (int y = 0; y < this.grid[0].length; y++) {
                if (this.grid[x][y] == null) {
                    this.snapshotGrid[x][y] = null;
                } else {
                    Tile duplicant = new Tile(x, y, this.grid[x][y].getValue());
                    this.snapshotGrid[x][y] = duplicant;
                }
            }
        }
    }

    /**
     * Restore the current main grid from the backup, by duplicating the Tiles
     * to ensure the main grid and backup are two independent objects.
     */
    public void restoreFromBackup() {
        for (int x = 0; x < this.backupGrid.length; x++) {
            for (int y = 0; y < this.backupGrid[0].length; y++) {
                if (this.backupGrid[x][y] == null) {
                    this.grid[x][y] = null;
                } else {
                    Tile duplicant = new Tile(x, y, this.backupGrid[x][y].getValue());
                    this.grid[x][y] = duplicant;
                }
            }
        }
    }

    /**
     * Clear all the cells in the grid. All the Tile objects inside will be
     * removed.
     */
    public void clearGrid() {
        for (int x = 0; x < this.grid.length; x++) {
            for (int y = 0; y < this.grid[0].length; y++) {
                this.grid[x][y] = null;
            }
        }
    }
    
    /**
     * Clear the game grid Tiles from the backup grid.
     */
    public void clearBackup() {
        for (int x = 0; x < this.grid.length; x++) {
            for (int y = 0; y < this.grid[0].length; y++) {
                this.backupGrid[x][y] = null;
            }
        }
    }
}
