package mod.lwhrvw.cloud_layers;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;

/**
 * A cloud layer definition decoded from JSON. Each of color, opacity and thickness is either a
 * constant or a texture map sampled per block position and time.
 */
public record Layer(double height, boolean skyboxMode, float scale, List<Double> offset, List<Double> velocity,
                    Either<Layer.TextureMap, List<Float>> color, Either<Layer.TextureMap, Float> opacity, Either<Layer.TextureMap, Float> thickness) {

    /**
     * Every field but height is optional and gets a default when absent, e.g. scale 12, zero
     * offset and velocity, opaque white color, opacity 1, thickness 0. Offset and velocity must
     * hold exactly two numbers and a constant color exactly four.
     */
    public static final Codec<Layer> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("height").forGetter(Layer::height),
            Codec.BOOL.fieldOf("skybox_mode").orElse(false).forGetter(Layer::skyboxMode),
            Codec.FLOAT.fieldOf("scale").orElse(12f).forGetter(Layer::scale),
            Codec.DOUBLE.listOf(2, 2).fieldOf("offset").orElse(List.of(0d, 0d)).forGetter(Layer::offset),
            Codec.DOUBLE.listOf(2, 2).fieldOf("velocity").orElse(List.of(0d, 0d)).forGetter(Layer::velocity),
            Codec.either(TextureMap.CODEC, Codec.FLOAT.listOf(4, 4)).fieldOf("color").orElse(Either.right(List.of(1f, 1f, 1f, 1f))).forGetter(Layer::color),
            Codec.either(TextureMap.CODEC, Codec.FLOAT).fieldOf("opacity").orElse(Either.right(1f)).forGetter(Layer::opacity),
            Codec.either(TextureMap.CODEC, Codec.FLOAT).fieldOf("thickness").orElse(Either.right(0f)).forGetter(Layer::thickness)
    ).apply(instance, Layer::new));

    /**
     * Returns all layer map IDs by recursively searching through the layer for
     * nested maps.  Returns a list with duplicates included, which is fine
     * when the list is used for loading textures into hashmaps and arrays.
     */
    public List<class_2960> getTextureMaps() {
        List<Either<TextureMap, ?>> options = List.of(color, opacity, thickness);
        List<class_2960> ls = new ArrayList<>();

        // Each texture map may chain another map through its add field, so the loop follows that
        // chain until it reaches a constant.
        for (Either<TextureMap, ?> option : options) {
            Either<TextureMap, ?> optionRec = option;
            while (optionRec.left().isPresent()) {
                ls.add(optionRec.left().get().texture());
                optionRec = optionRec.left().get().add();
            }
        }

        return ls;
    }

    public record TextureMap(class_2960 texture, List<Float> multiply, Either<TextureMap, Float> add, double scale,
                             List<Double> offset, List<Double> velocity) {

        public static final Codec<TextureMap> CODEC = Codec.recursive("clTextureMap", selfCodec -> RecordCodecBuilder.create(
                instance -> instance.group(
                        class_2960.field_25139.fieldOf("texture").forGetter(TextureMap::texture),
                        Codec.FLOAT.listOf(4, 4).fieldOf("multiply").forGetter(TextureMap::multiply),
                        Codec.either(selfCodec, Codec.FLOAT).fieldOf("add").orElse(Either.right(0f)).forGetter(TextureMap::add),
                        Codec.DOUBLE.fieldOf("scale").orElse(1d).forGetter(TextureMap::scale),
                        Codec.DOUBLE.listOf(2, 2).fieldOf("offset").orElse(List.of(0d, 0d)).forGetter(TextureMap::offset),
                        Codec.DOUBLE.listOf(2, 2).fieldOf("velocity").orElse(List.of(0d, 0d)).forGetter(TextureMap::velocity)
                ).apply(instance, TextureMap::new)
        ));

        /**
         * Returns the flattened array [R, G, B, A] from this specific texture.
         * If the texture map was not loaded, returns null.
         */
        private int[] getChannels(int x, int z, double time) {
            Optional<MapManager.LoadedTextureMap> data = CloudLayers.mapManager.get(this.texture());
            if (data.isEmpty()) return null;

            // Offset and velocity move the sample point before dividing by scale. Flooring rather
            // than casting keeps negative coordinates stepping evenly, e.g. -0.5 floors to -1
            // where a cast would give 0.
            int u = (int) Math.floor((x + offset().getFirst() + velocity().getFirst() * time) / scale());
            int v = (int) Math.floor((z + offset().getLast() + velocity().getLast() * time) / scale());

            return data.get().get(u, v);
        }

        private float getValue(int x, int z, double time) {
            final int[] channels = this.getChannels(x, z, time);
            if (channels == null) return 0f;
            // The chained add value is summed with all four weighted channels. With channels 255,
            // 0, 0, 128 and multiply 1, 0, 0, 0.5 this gives add + 1 + 0.25.
            return (Layer.getValue(this.add(), x, z, time)
                    + channels[0] / 255f * this.multiply().get(0)
                    + channels[1] / 255f * this.multiply().get(1)
                    + channels[2] / 255f * this.multiply().get(2)
                    + channels[3] / 255f * this.multiply().get(3)
            );
        }

        private List<Float> getRGBA(int x, int z, double time) {
            final int[] channels = this.getChannels(x, z, time);
            // An unloaded texture falls back to opaque white, so color is left unchanged rather
            // than blanked.
            if (channels == null) return List.of(1f, 1f, 1f, 1f);
            return List.of(
                    channels[0] / 255f * this.multiply().get(0),
                    channels[1] / 255f * this.multiply().get(1),
                    channels[2] / 255f * this.multiply().get(2),
                    channels[3] / 255f * this.multiply().get(3)
            );
        }
    }

    /**
     * Only a thickness given as a float that is not above 0 allows the
     * fast-rendering mode; any other thickness is variable.
     */
    public boolean isFast() {
        // Written as a negated greater-than, so a NaN thickness also counts as fast.
        return thickness().right().isPresent() && !(thickness().right().get() > 0f);
    }

    /**
     * If the passed "opacity" variable is a float, return it.
     * If it is a TextureMap wrapped in an Either object, recursively search for
     * the final number from all maps and sum up the values.
     */
    public static float getValue(Either<TextureMap, Float> option, int x, int z, double time) {
        // The right side is checked first. An Either always holds exactly one side, so the final
        // return is only a fallback.
        if (option.right().isPresent()) {
            return option.right().get();
        } else if (option.left().isPresent()) {
            return option.left().get().getValue(x, z, time);
        }
        return 0f;
    }

    /**
     * If the passed "color" variable is a list of numbers (RGBA, each 0-1) wrapped in an
     * Either object, return it.  If it is a TextureMap wrapped in an Either object,
     * compute the RGBA list from the map and return it.
     */
    public static List<Float> getRGBA(Either<TextureMap, List<Float>> option, int x, int z, double time) {
        if (option.right().isPresent()) {
            return option.right().get();
        } else if (option.left().isPresent()) {
            return option.left().get().getRGBA(x, z, time);
        }
        return List.of(1f, 1f, 1f, 1f);
    }
}
