/*
 * Builds the settings of one level from its level number and track. The constructor picks the tool
 * from the level, and the ground, rock count and truck goal from the track. The public counters
 * start at zero for the playing code to update.
 */
package com.welsania.tractorbd.view;

import com.badlogic.gdx.utils.Array;

/**
 * Rules of one level on one track: the tool the tractor carries, the ground it drives on, the
 * rocks on the way and the counts the HUD turns into stars.
 */
public class Levels
{
    /**
     * Seeds, cuts or picks that give all five stars.
     */
    private static final int MAX_PLANTS = 12;

    /**
     * One ground per track, the same for its four levels, so plants come back where the seeds
     * fell. Codes: 0 flat, 1 low rise, 2 high rise, 3 low drop, 4 high drop; 2000 px each. The
     * first entries stay flat under the start, and the last ones under the barn, the ramp and the
     * truck's way out.
     */
    private static final int[] EASY_TERRAIN = {0, 0, 0, 0, 0, 1, 0, 0, 3, 0, 0, 0, 1, 0, 3, 0, 0, 0, 0, 0};
    /**
     * Medium adds high rises and drops (codes 2 and 4) to the low ones of the easy ground; each
     * array is 20 entries of 2000 px, 40000 px in all.
     */
    private static final int[] MEDIUM_TERRAIN = {0, 0, 0, 0, 1, 0, 1, 0, 3, 0, 3, 0, 2, 0, 4, 0, 0, 0, 0, 0};
    private static final int[] HARD_TERRAIN = {0, 0, 0, 0, 2, 0, 1, 0, 4, 0, 3, 2, 0, 4, 0, 0, 0, 0, 0, 0};
    /**
     * All flat: the bonus track is played on level ground.
     */
    private static final int[] BONUS_TERRAIN = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public int level;
    /**
     * Track: 1 easy, 2 medium, 3 hard, 9 bonus.
     */
    public int type;
    /**
     * 0 no tool, 1 seeder, 2 cutter, 3 trailer with picker, 4 plow.
     */
    public int addonType;
    public int numberOfRocks;
    public int maxPlants = MAX_PLANTS;
    /**
     * Rocks on the truck must exceed this to send it off.
     */
    public int rocksGoal;
    public int rocksOnTruck = 0;
    public int seeds = 0;
    public int cuts = 0;
    public int picks = 0;
    public int currentCuts = 0;
    public int currentPicks = 0;
    /**
     * Assigned the static array itself, not a copy, so writing into it changes the ground of every
     * level on that track.
     */
    public int[] terrain;

    /**
     * Private behind a getter and setter, unlike the other counters.
     */
    private int numberOfPickes = 0;
    private Array<Object> plantingPositions;

    public Levels(int level, int type)
    {
        // The level number is not checked: level 5 on track 1 would give addonType 4, the plow.
        this.level = level;
        this.type = type;

        // Levels 1 to 4 drive, sow, cut and pick; the bonus track plows rocks on all four.
        if (type == 9)
            addonType = 4;
        else
            addonType = level - 1;

        // Any track other than 2, 3 or 9, including 1, falls to the easy default. Example: level 3
        // on track 2 gets addonType 2 (cutter), the medium ground and 20 rocks. rocksGoal stays 0
        // except on the bonus track, where it is set to 4.
        switch (type) {
            case 2:
                terrain = MEDIUM_TERRAIN;
                numberOfRocks = 20;
                break;
            case 3:
                terrain = HARD_TERRAIN;
                numberOfRocks = 30;
                break;
            case 9:
                terrain = BONUS_TERRAIN;
                numberOfRocks = 20;
                rocksGoal = 4;
                break;
            default:
                terrain = EASY_TERRAIN;
                numberOfRocks = 10;
                break;
        }
    }

    /**
     * Hay height on the trailer, raised while the picker picks.
     */
    public int getNumberOfPickes()
    {
        return numberOfPickes;
    }

    public void setNumberOfPickes(int numberOfPickes)
    {
        this.numberOfPickes = numberOfPickes;
    }

    /**
     * Keeps the positions handed on at the end of the level.
     */
    public void setPlantingPositions(Array<Object> plantingPositions)
    {
        this.plantingPositions = plantingPositions;
    }
}
