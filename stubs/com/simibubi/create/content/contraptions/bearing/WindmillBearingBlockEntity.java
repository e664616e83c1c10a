// Stand-in for Create's com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity: not the real Create.
package com.simibubi.create.content.contraptions.bearing;

public class WindmillBearingBlockEntity {
    /**
     * Always 0 here; Create derives it from the sails attached to the bearing.
     */
    public float getGeneratedSpeed() { return 0; }
}
