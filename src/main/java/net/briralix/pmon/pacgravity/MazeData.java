package net.briralix.pmon.pacgravity;

import java.util.ArrayList;

/**
 * The maze every level plays on: 15 columns by 22 rows of 32 pixel tiles. Tiles: # wall (0),
 * . pellet (1), o power pellet (2), - ghost door (3), blank empty path (4).
 */
public class MazeData {

    private static final String[] TILES = {
            "###############",
            "#....#...#....#",
            "#o##.#.#.#.##o#",
            "#.............#",
            "##.####.####.##",
            "##...........##",
            "##.##.###.##.##",
            "#..##     ##..#",
            "#.### #-# ###.#",
            " .    # #    . ",
            "#.### # # ###.#",
            "#..##     ##..#",
            "##.##.###.##.##",
            "##...........##",
            "##.####.####.##",
            "##.#.......#.##",
            "#....##.##....#",
            "#.#####.#####.#",
            "#.............#",
            "#o##.#.#.#.##o#",
            "#....#...#....#",
            "###############"};

    /**
     * Junction codes for ghost steering, 0 on straight corridors and walls: 1 right+down,
     * 2 left+down, 3 right+up, 4 left+up, 5 right+up+down, 6 left+up+down, 7 right+left+down,
     * 8 right+left+up, 9 all four. The tunnel ends are left out, since ghosts do not wrap.
     */
    private static final String[] JUNCTIONS = {
            "000000000000000",
            "010020102010020",
            "000000000000000",
            "037080878080740",
            "000000000000000",
            "005007080700600",
            "000000000000000",
            "014005070600320",
            "000000000000000",
            "050006000500060",
            "000000000000000",
            "032005080600140",
            "000000000000000",
            "005008070800600",
            "000000000000000",
            "000010090020000",
            "018040000030820",
            "000000000000000",
            "050070787070060",
            "000000000000000",
            "030040304030040",
            "000000000000000"};

    private static final String TILE_CODES = "#.o- ";

    // fresh copy of the tile grid, row first, which the round may change (eaten tiles become 5)
    public int[][] getTileGrid(int level) {
        int[][] grid = new int[getRowCount()][getColumnCount()];
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                grid[y][x] = TILE_CODES.indexOf(TILES[y].charAt(x));
            }
        }
        return grid;
    }

    // junction codes, row first
    public int[][] getJunctionGrid(int level) {
        int[][] grid = new int[getRowCount()][getColumnCount()];
        for (int y = 0; y < grid.length; y++) {
            for (int x = 0; x < grid[y].length; x++) {
                grid[y][x] = JUNCTIONS[y].charAt(x) - '0';
            }
        }
        return grid;
    }

    public int getRowCount() {
        return TILES.length;
    }

    public int getColumnCount() {
        return TILES[0].length();
    }

    // list k holds the direction codes (1 right, 2 left, 4 up, 8 down) whose bits are in k
    public ArrayList[] getExitLists() {
        ArrayList[] lists = new ArrayList[16];
        for (int k = 0; k < lists.length; k++) {
            lists[k] = new ArrayList();
            for (int direction = 1; direction <= 8; direction *= 2) {
                if ((k & direction) != 0) lists[k].add(direction);
            }
        }
        return lists;
    }

    // pellets (not power pellets) to eat for the win
    public int getLimit() {
        return 127;
    }
}
