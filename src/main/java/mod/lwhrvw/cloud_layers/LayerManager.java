package mod.lwhrvw.cloud_layers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3545;
import net.minecraft.class_638;
import net.minecraft.class_7654;

public class LayerManager {

    /**
     * Only render the layer during specific in-game weather conditions.
     */
    public record Weather(boolean clear, boolean rain, boolean thunder) {

        /**
         * All three flags are required and none has a default.
         */
        public static final Codec<Weather> CODEC = RecordCodecBuilder.create(
                instance -> instance.group(
                        Codec.BOOL.fieldOf("clear").forGetter(Weather::clear),
                        Codec.BOOL.fieldOf("rain").forGetter(Weather::rain),
                        Codec.BOOL.fieldOf("thunder").forGetter(Weather::thunder)
                ).apply(instance, Weather::new));

        public double getVisibility(class_638 level, float partialTick) {
            float thunderLevel = level.method_8478(partialTick);
            // The thunder level is taken out of the rain level so the three levels sum to 1. For
            // example, rain 0.8 and thunder 0.3 give rain 0.5 and clear 0.2.
            float rainLevel = level.method_8430(partialTick) - thunderLevel;
            float clearLevel = 1.0f - rainLevel - thunderLevel;

            double visibility = 0;
            if (clear()) visibility += clearLevel;
            if (rain()) visibility += rainLevel;
            if (thunder()) visibility += thunderLevel;

            return visibility;
        }
    }

    /**
     * Only render the layer during a specific time range during the day.
     * The layer will fade in for 100 ticks and then fade out for another
     * 100 ticks while it's cycling from start to end.
     */
    public record Time(int start, int end) {

        public static final Codec<Time> CODEC = RecordCodecBuilder.create(
                instance -> instance.group(
                        Codec.intRange(0,24000).fieldOf("start").forGetter(Time::start),
                        Codec.intRange(0,24000).fieldOf("end").forGetter(Time::end)
                ).apply(instance, Time::new));

        public double getVisibility(class_638 level, float partialTick) {
            final int FADE = 100;
            // The day time is reduced modulo 24000 to a tick within the current day.
            int time = (int) level.method_8532() % 24000;    // The time of day in ticks (0-24000)
            // Adding 24000 before the modulo keeps the result non-negative when the range wraps
            // past midnight. For example, start 23000 at time 500 gives a distance of 1500.
            int distance = ((time - start()) + 24000) % 24000;           // The tick interval since "start" time
            int rangeLength = ((end() - start()) + 24000) % 24000;       // The length of the fade range in ticks

            // If the range length is zero, assume no animation.
            if (rangeLength == 0) return 1d;

            // The layer is always transparent while outside the fade range.
            if (distance <= rangeLength) {
                // Fade in logic.
                if (distance < FADE) return distance / (double) FADE;
                // Fade out logic.
                int distanceFromEnd = rangeLength - distance;
                // A range shorter than 200 ticks never reaches full visibility, because the
                // fade-in or fade-out returns first.
                if (distanceFromEnd < FADE) return distanceFromEnd / (double) FADE;
                // Return full visibility during the static time.
                return 1d;
            } else {
                // Return zero visibility during all other times.
                return 0d;
            }
        }
    }

    public record Conditions(class_2960 layer, Optional<Weather> weather, Optional<Time> time) {

        public static final Codec<Conditions> CODEC = RecordCodecBuilder.create(
                instance -> instance.group(
                        class_2960.field_25139.fieldOf("layer").forGetter(Conditions::layer),
                        Weather.CODEC.optionalFieldOf("weather").forGetter(Conditions::weather),
                        Time.CODEC.optionalFieldOf("time").forGetter(Conditions::time)
                ).apply(instance, Conditions::new));

        /**
         * Return the visibility of the layer dependent on current conditions.
         * Clamp the result between 0 and 1 before returning.
         */
        public double getVisibility(class_638 level, float partialTick) {
            // Weather and time visibilities multiply, so either one being 0 hides the layer. With
            // neither present the layer is fully visible.
            double visibility = 1d;
            if (weather().isPresent()) visibility *= weather().get().getVisibility(level, partialTick);
            if (time().isPresent()) visibility *= time().get().getVisibility(level, partialTick);

            // Weather visibility can go above 1 when several flags overlap, so the result is
            // clamped.
            return Math.clamp(visibility, 0, 1);
        }
    }

    /**
     * This maps a dimension ID to the ordered list of layer conditions that apply in that
     * dimension.
     */
    private Map<class_2960, List<Conditions>> conditions = Map.of();

    private final HashMap<class_2960, Layer> layers = new HashMap<>();

    private static final Codec<Map<class_2960, List<Conditions>>> CODEC =
            Codec.unboundedMap(class_2960.field_25139, Conditions.CODEC.listOf());

    public void setConditions(Map<class_2960, List<Conditions>> conditions) {
        this.conditions = conditions;
    }

    private void setConditionsFromJson(JsonElement jsonElement) {
        DataResult<Map<class_2960, List<Conditions>>> result = CODEC.parse(JsonOps.INSTANCE, jsonElement);
        // Any parse error, including a partial result, discards the whole file rather than keeping
        // some entries.
        if (result.isSuccess() && result.result().isPresent()) {
            setConditions(result.result().get());
        } else {
            // If parsing fails, reset the list of registered layers.
            setConditions(Map.of());
        }
    }

    public void setConditionsFromResources(class_3300 manager) {
        final class_2960 RESOURCE = CloudLayers.withCLNamespace("layers.json");
        Optional<class_3298> resource = manager.method_14486(RESOURCE);
        // When layers.json is absent, the previously set conditions are kept unchanged.
        if (resource.isPresent()) {
            JsonElement json = getJsonFromResource(resource.get(), RESOURCE);
            if (json != null) setConditionsFromJson(json);
            else setConditions(Map.of());
        }
    }

    private JsonElement getJsonFromResource(class_3298 resource, class_2960 location) {
        try (var reader = resource.method_43039()) {
            return JsonParser.parseReader(reader);
        } catch (IOException | JsonParseException e) {
            CloudLayers.LOG.error("Could not load {}", location, e);
            return null;
        }
    }

    private List<Conditions> getConditionsForDimension(class_2960 dimensionID) {
        if (conditions != null && conditions.containsKey(dimensionID)) return conditions.get(dimensionID);
        return List.of();
    }

    /**
     * Returns a list of layers that are visible at the current timestamp.
     */
    public List<class_3545<Layer, Double>> getVisibleLayers(class_638 level, float partialTick) {
        ArrayList<class_3545<Layer, Double>> visible = new ArrayList<>();
        class_2960 dimensionID = level.method_27983().method_29177();

        for (Conditions layerConditions : getConditionsForDimension(dimensionID)) {
            class_2960 layerID = layerConditions.layer();
            double visibility = layerConditions.getVisibility(level, partialTick);
            // A condition naming a layer that was never loaded is skipped silently. The same layer
            // may appear more than once if several conditions name it.
            if (layers.containsKey(layerID) && visibility > 0) {
                visible.add(new class_3545<>(layers.get(layerID), visibility));
            }
        }

        return visible;
    }

    public void clearLayers() {
        layers.clear();
    }

    /**
     * Register a parsed layer with an arbitrary ID.
     * While not recommended, this method can be useful for testing purposes.
     */
    public void loadLayer(class_2960 layerID, Layer newLayer) {
        layers.put(layerID, newLayer);
    }

    public void loadLayers(Map<class_2960, Layer> newLayers) {
        layers.putAll(newLayers);
    }

    public void loadLayersWithinDirectory(class_3300 manager, String directory) {
        class_7654 finder = class_7654.method_45114(directory);
        // Layers are registered under IDs with the directory prefix and file extension stripped by
        // the finder. A file that can't be read as JSON is logged and skipped; one that fails the
        // codec is skipped without a log entry.
        finder.method_45113(manager).forEach((location, resource) -> {
            // Only layers in the mod's own namespace are loaded.
            if (location.method_12836().equals(CloudLayers.MOD_ID)) {
                JsonElement json = getJsonFromResource(resource, location);
                if (json == null) return;
                DataResult<Layer> result = Layer.CODEC.parse(JsonOps.INSTANCE, json);
                if (result.isSuccess() && result.result().isPresent()) {
                    loadLayer(finder.method_45115(location), result.result().get());
                }
            }
        });
    }

    public List<class_2960> getTextureMaps() {
        // Duplicates are kept. Feeding the result into a map collapses them.
        return layers.values().stream().flatMap(layer -> layer.getTextureMaps().stream()).toList();
    }
}
