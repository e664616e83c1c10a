// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: not the real GeckoLib. Reads the files it names from the classpath, where the mod's resources are.
package software.bernie.geckolib.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

public abstract class GeoModel<T extends GeoAnimatable> {
    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);

    /**
     * entityCutout here; GeckoLib's default is entityCutoutNoCull.
     */
    public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.entityCutout(texture); }

    /**
     * Stand-in: what a draw reads first: the geo file, texture and animation file named for the animatable, and in that
     * file each clip its controllers play this frame. Fails naming a missing file or clip, as GeckoLib stops on them.
     */
    public void loadForRender(T animatable) {
        if (!json(getModelResource(animatable)).has("minecraft:geometry")) throw new IllegalStateException("No geometry in " + getModelResource(animatable));
        find(getTextureResource(animatable));
        JsonObject clips = json(getAnimationResource(animatable)).getAsJsonObject("animations");
        for (AnimationController<T> controller : animatable.getAnimatableInstanceCache().<T>getManagerForId(0).getAnimationControllers().values()) {
            RawAnimation playing = controller.process();
            if (playing == null) continue;
            for (RawAnimation.Stage stage : playing.getAnimationStages())
                if (clips == null || !clips.has(stage.animationName()))
                    throw new IllegalStateException("No animation " + stage.animationName() + " in " + getAnimationResource(animatable));
        }
    }

    private static URL find(ResourceLocation id) {
        URL url = GeoModel.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        if (url == null) throw new IllegalStateException("Missing resource " + id);
        return url;
    }

    private static JsonObject json(ResourceLocation id) {
        try (Reader reader = new InputStreamReader(find(id).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
