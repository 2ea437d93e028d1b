/*
 * Holds the client settings that AutoConfig keeps under the name "cloud-layers" and shows in its
 * screen, and turns the editable layer list into objects the rest of the mod reads through
 * ICloudLayersConfig. The simple getters hand back fields as they are. For custom layers, each
 * ConfigurableLayer makes an id from its name or seed, builds a Layer from its Appearance and
 * Movement, and builds LayerManager.Conditions from its Conditions under that same id. This lets
 * entries in the getCustomLayers map be matched with entries in the getCustomConditions list by
 * id.
 */
package mod.lwhrvw.cloud_layers.config;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.stream.Collectors;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

import mod.lwhrvw.cloud_layers.CloudLayers;
import mod.lwhrvw.cloud_layers.ICloudLayersConfig;
import mod.lwhrvw.cloud_layers.Layer;
import mod.lwhrvw.cloud_layers.LayerManager;

import net.minecraft.class_2960;

/**
 * Configuration for the mod when running on the client.
 */
@Config(name = "cloud-layers")
public class CloudLayersConfig implements ConfigData, ICloudLayersConfig {

    public boolean enableMod = true;

    /**
     * The GUI keeps this between -256 and 256; it is returned unchanged by getHeightOffset.
     */
    @ConfigEntry.BoundedDiscrete(min = -256, max = 256)
    @ConfigEntry.Gui.Tooltip
    public int heightOffset = 0;

    @ConfigEntry.Gui.Tooltip
    public boolean useWorldOffset = false;

    @ConfigEntry.Gui.Tooltip
    public boolean useWorldTime = true;

    @ConfigEntry.Gui.Tooltip
    @ConfigEntry.BoundedDiscrete(min = 0, max = 64)
    public int renderDistance = 0;

    public boolean useVanillaFog = false;

    /*
        Custom Layers:
        All custom layers are registered for the overworld dimension.
    */

    @ConfigEntry.Category("custom_layers")
    @ConfigEntry.Gui.Tooltip
    public boolean useCustomLayers = false;

    /**
     * The two default layers use fixed seeds, 11 and 12, so their offsets are the same on every
     * run; their ids become config/lower and config/upper.
     */
    @ConfigEntry.Category("custom_layers")
    public List<ConfigurableLayer> layers = List.of(
            new ConfigurableLayer(
                    "Lower",
                    11,
                    160,
                    new Appearance(4, 12, 0xFFFFFF,
                            80, Appearance.ColorMap.NEW),
                    new Movement(100, Direction.WEST, false),
                    new Conditions()
            ),
            new ConfigurableLayer(
                    "Upper",
                    12,
                    256,
                    new Appearance(0, 8, 0xFFFFFF,
                            60, Appearance.ColorMap.OLD),
                    new Movement(80, Direction.NORTH, false),
                    new Conditions()
            )
    );

    /**
     * A single config for a layer, to be used by layers defined within
     * the {@code CloudLayersConfig}.
     */
    public static class ConfigurableLayer {

        public ConfigurableLayer(String name, long seed, int height, Appearance appearance, Movement movement, Conditions conditions) {
            this.name = name;
            this.seed = seed;
            this.height = height;
            this.appearance = appearance;
            this.movement = movement;
            this.conditions = conditions;
        }

        /**
         * A fresh random seed is drawn here, so unnamed layers made this way usually get distinct
         * ids and offsets.
         */
        public ConfigurableLayer() {
            this("", new Random().nextLong(), 192, new Appearance(), new Movement(), new Conditions());
        }

        @ConfigEntry.Gui.Tooltip
        public String name;

        /**
         * Hidden from the GUI but still saved, so a layer keeps the same id and offsets across
         * restarts.
         */
        @ConfigEntry.Gui.Excluded
        public long seed;

        public int height;

        @ConfigEntry.Gui.CollapsibleObject
        @ConfigEntry.Gui.Tooltip
        public Appearance appearance;

        @ConfigEntry.Gui.CollapsibleObject
        @ConfigEntry.Gui.Tooltip
        public Movement movement;

        @ConfigEntry.Gui.CollapsibleObject
        @ConfigEntry.Gui.Tooltip
        public Conditions conditions;

        /**
         * An empty name falls back to the seed, so seed 42 gives config/layer_42. Otherwise only
         * case and spaces change, so "Upper Deck" gives config/upper_deck.
         */
        public class_2960 genID() {
            if (name.isEmpty()) {
                return CloudLayers.withCLNamespace("config/layer_" + seed);
            }
            var id = name.toLowerCase().replace(' ', '_');
            return CloudLayers.withCLNamespace("config/" + id);
        }

        /**
         * Seeding with the layer's seed makes both offsets the same on every call; nextInt with
         * these bounds yields values from -5000 to 4999.
         */
        public Layer genLayer() {
            var random = new Random(seed);
            var offsetX = (double) random.nextInt(-5000, 5000);
            var offsetZ = (double) random.nextInt(-5000, 5000);

            var velocity = movement.getVelocity();
            // A negative thickness lowers the height and is passed as its absolute value. Height
            // 160 with thickness -4 passes 156 and 4, while thickness 4 passes 160 and 4.
            return new Layer(
                    height + Math.min(0, appearance.thickness),
                    movement.skyboxMode,
                    appearance.scale,
                    List.of(offsetX, offsetZ),
                    List.of(velocity[0], velocity[1]),
                    appearance.getColorField(),
                    Either.right(1f),
                    Either.right((float) Math.abs(appearance.thickness))
            );
        }

        /**
         * The id comes from genID, the same source as the key in getCustomLayers. Both weather and
         * time are always present, even when left at their defaults.
         */
        public LayerManager.Conditions genConditions() {
            return new LayerManager.Conditions(
                    genID(),
                    Optional.of(new LayerManager.Weather(conditions.clearWeather, conditions.rainyWeather, conditions.stormyWeather)),
                    Optional.of(new LayerManager.Time(conditions.startTime, conditions.endTime))
            );
        }

    }

    /**
     * The appearance of a single layer. Visual factors such as opacity and color
     * are included under this config.
     * <br>
     * The {@code color} is used in the following order.<br>
     *  1. If {@code texture} is {@link ColorMap#OVERCAST OVERCAST}, it is used directly as the layer color.<br/>
     *  2. Else, it is passed along with the color texture.<br/>
     */
    public static class Appearance {

        @ConfigEntry.Gui.Tooltip
        public int thickness;

        @ConfigEntry.BoundedDiscrete(min = 1, max = 64)
        public int scale;

        @ConfigEntry.ColorPicker
        public int color;

        @ConfigEntry.BoundedDiscrete(min = 0, max = 100)
        public int opacity;

        @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
        public ColorMap texture;

        public enum ColorMap {
            DEFAULT,
            NEW,
            OLD,
            OVERCAST
        }

        public Appearance(int thickness, int scale, int color, int opacity, ColorMap texture) {
            this.thickness = thickness;
            this.scale = scale;
            this.color = color;
            this.opacity = opacity;
            this.texture = texture;
        }

        public Appearance() {
            this(4, 12, 0xFFFFFF,
                80, ColorMap.DEFAULT);
        }

        /**
         * Each channel is masked to 8 bits and scaled to 0..1. For example, 0xFF8000 gives red
         * 1.0, green about 0.502 and blue 0.0.
         */
        public Either<Layer.TextureMap, List<Float>> getColorField() {
            // Extract RGB channels
            float red = ((color >> 16) & 255) / 255f;
            float green = ((color >> 8) & 255) / 255f;
            float blue = (color & 255) / 255f;
            float alpha = opacity / 100f;

            // Alpha is opacity as a fraction, 80 giving 0.8.
            var rgba = List.of(red, green, blue, alpha);

            // OVERCAST returns the color directly as the right side. Every other choice returns
            // the left side, a TextureMap that pairs a texture with the same RGBA list.
            if (this.texture == Appearance.ColorMap.OVERCAST) {
                return Either.right(rgba);
            }

            var location = switch (this.texture) {
                case DEFAULT -> class_2960.method_60656("textures/environment/clouds.png");
                case NEW -> CloudLayers.withCLNamespace("textures/color/new_vanilla.png");
                case OLD -> CloudLayers.withCLNamespace("textures/color/old_vanilla.png");
                default -> throw new IllegalStateException("Unexpected value: " + this.texture);
            };
            return Either.left(new Layer.TextureMap(location, rgba, Either.right(0f), 1.0, List.of(0d, 0d), List.of(0d, 0d)));
        }

    }

    /**
     * The movement of a single layer. Includes the speed and direction that the clouds
     * move, as well as the {@code skyboxMode} flag of the layer.
     */
    public static class Movement {

        public int speed;

        @ConfigEntry.Gui.EnumHandler(option = ConfigEntry.Gui.EnumHandler.EnumDisplayOption.BUTTON)
        public Direction direction;

        @ConfigEntry.Gui.Tooltip
        public boolean skyboxMode;

        public Movement(int speed, Direction direction, boolean skyboxMode) {
            this.speed = speed;
            this.direction = direction;
            this.skyboxMode = skyboxMode;
        }

        public Movement() {
            this(100, Direction.WEST, false);
        }

        /**
         * Speed 100 gives 0.6 and speed 50 gives 0.3. EAST and WEST set only the first component,
         * SOUTH and NORTH only the second. WEST falls to the default branch, giving a negative
         * first component.
         */
        public double[] getVelocity() {
            var actualSpeed = 0.6d * speed * 0.01d;
            return switch (direction) {
                case EAST -> new double[]{actualSpeed, 0};
                case SOUTH -> new double[]{0, actualSpeed};
                case NORTH -> new double[]{0, -actualSpeed};
                default -> new double[]{-actualSpeed, 0};
            };
        }

    }

    public enum Direction {
        EAST,
        SOUTH,
        WEST,
        NORTH
    }

    /**
     * The conditions that when satisfied allow a layer to make an appearance.
     * Conditions such as weather and time of day are included under this config.
     */
    public static class Conditions {

        public boolean clearWeather;

        public boolean rainyWeather;

        public boolean stormyWeather;

        @ConfigEntry.BoundedDiscrete(min = 0, max = 24000)
        public int startTime;

        @ConfigEntry.BoundedDiscrete(min = 0, max = 24000)
        public int endTime;

        /**
         * By default all three weather flags are enabled and the time window spans the full 0 to
         * 24000 range.
         */
        public Conditions() {
            this(true, true, true, 0, 24000);
        }

        public Conditions(boolean clearWeather, boolean rainyWeather, boolean stormyWeather, int startTime, int endTime) {
            this.clearWeather = clearWeather;
            this.rainyWeather = rainyWeather;
            this.stormyWeather = stormyWeather;
            this.startTime = startTime;
            this.endTime = endTime;
        }

    }

    /* Getters */

    @Override
    public boolean isModEnabled() {
        return this.enableMod;
    }

    @Override
    public int getHeightOffset() {
        return this.heightOffset;
    }

    @Override
    public boolean useWorldOffset() {
        return this.useWorldOffset;
    }

    @Override
    public boolean useWorldTime() {
        return this.useWorldTime;
    }

    @Override
    public int getCloudRenderDistance() {
        return this.renderDistance;
    }

    @Override
    public boolean useVanillaFog() {
        return this.useVanillaFog;
    }

    /**
     * The stream is built on every call, so each call creates new Layer objects from the current
     * field values.
     */
    @Override
    public Map<class_2960, Layer> getCustomLayers() {
        // Two layers whose names match after lowercasing and replacing spaces, such as "Lower" and
        // "lower", or two unnamed layers with the same seed, share an id; the first of them is kept.
        return this.layers.stream().collect(Collectors.toMap(ConfigurableLayer::genID, ConfigurableLayer::genLayer, (first, second) -> first));
    }

    @Override
    public Map<class_2960, List<LayerManager.Conditions>> getCustomConditions() {
        // One entry is made per configured layer, in list order, even when ids repeat. This list
        // does not depend on useCustomLayers, which is reported separately by useCustomConditions.
        var overworld = this.layers.stream().map(ConfigurableLayer::genConditions).toList();
        return Map.of(class_2960.method_60656("overworld"), overworld);
    }

    @Override
    public boolean useCustomConditions() {
        return this.useCustomLayers;
    }

}
