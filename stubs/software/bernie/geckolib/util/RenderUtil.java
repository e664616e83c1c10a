// Stand-in for GeckoLib's software.bernie.geckolib.util.RenderUtil: not the real GeckoLib.
package software.bernie.geckolib.util;

import net.minecraft.client.model.geom.ModelPart;
import software.bernie.geckolib.cache.object.GeoBone;

public final class RenderUtil {
    public static void matchModelPartRot(ModelPart from, GeoBone to) {
        to.setRotX(-from.xRot);
        to.setRotY(-from.yRot);
        to.setRotZ(from.zRot);
    }
}
