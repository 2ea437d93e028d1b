/*
 * Builds and draws one cached mesh per cloud layer. renderAll orders the layers from the
 * vertically farthest to the nearest and creates a LayerRender for each Layer on first sight.
 * render turns camera position, layer offset, velocity and time into a whole cell index plus a
 * fractional part. buildCloudsBuffer rebuilds the mesh only when the whole cell changes, while the
 * fractional part is applied every frame as a pose stack translation. buildCloudsBuffer walks a
 * square grid of CloudCell values around the camera cell, fading alpha with distance and emitting
 * faces plus only the walls between cells that differ. The renders map persists across frames
 * until clearLayerRenders empties it.
 */
package mod.lwhrvw.cloud_layers;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_291;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3545;
import net.minecraft.class_4587;
import net.minecraft.class_5944;
import net.minecraft.class_758;
import net.minecraft.class_761;
import net.minecraft.class_9801;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class CloudRenderer {
    // The model-view matrix is multiplied onto the pose stack; the projection matrix maps 3D to 2D
    public record MixinParameters(class_761 levelRenderer, class_4587 poseStack,
                                  Matrix4f modelViewMatrix, Matrix4f projectionMatrix,
                                  float worldTime, float tickDelta, double x, double y, double z,
                                  class_243 cloudColor) { }

    // Cell coordinates used to detect when a layer's mesh has to be rebuilt
    public record DirtyData(int cloudsBlockX, int cloudsBlockY, int cloudsBlockZ) { }

    /**
     * Per-layer cache: cloudsBuffer is null before the first build and whenever the last build
     * gave no mesh, and prevData is the cell that mesh was built for.
     */
    public static class LayerRender {
        @Nullable
        private class_291 cloudsBuffer; // This holds all of the vertex data for the clouds.
        private DirtyData prevData = null;

        /**
         * Returns true and stores the new coordinates only when they differ from the last call.
         * The first call always returns true, as there is no previous cell.
         */
        public boolean checkDirtiness(int cloudsBlockX, int cloudsBlockY, int cloudsBlockZ) {
            DirtyData currData = new DirtyData(cloudsBlockX, cloudsBlockY, cloudsBlockZ);
            if (currData.equals(prevData)) {
                return false;
            }
            prevData = currData;
            return true;
        }
    }

    /**
     * Keyed by Layer, so Layer equality decides buffer reuse; clearLayerRenders closes the buffers
     * and drops the map.
     */
    private final HashMap<Layer, LayerRender> renders = new HashMap<>();

    /**
     * Closes every non-null buffer before emptying the map; afterwards each layer gets a fresh
     * LayerRender whose prevData is null, so its next render always rebuilds.
     */
    public void clearLayerRenders() {
        for (LayerRender render : renders.values()) {
            if (render.cloudsBuffer != null) {
                render.cloudsBuffer.close();
            }
        }
        renders.clear();
    }

    /**
     * Sorts by descending distance between layer height and cameraY. Example: with cameraY 100, a
     * layer at 192 (distance 92) sorts before one at 128 (distance 28). Height offsets are not
     * part of this distance.
     */
    record LayerSorter(double cameraY) implements Comparator<class_3545<Layer, Double>> {
        /** If the return value is negative, the first element is farther from the camera (vertically) and will be rendered first. */
        @Override
        public int compare(class_3545<Layer, Double> first, class_3545<Layer, Double> second) {
            double firstVDistance = Math.abs(first.method_15442().height() - this.cameraY());
            double secondVDistance = Math.abs(second.method_15442().height() - this.cameraY());
            return -Double.compare(firstVDistance, secondVDistance);
        }
    }

    // Render all layers, from the vertically farthest to the closest to the camera.
    public void renderAll(List<class_3545<Layer, Double>> layersAndVisibility, MixinParameters parameters) {
        // Sorts the caller's list in place, so the list passed in must be mutable.
        layersAndVisibility.sort(new LayerSorter(parameters.y()));
        for (class_3545<Layer, Double> tuple : layersAndVisibility) {
            Layer layer = tuple.method_15442();
            double visibility = tuple.method_15441();
            if (shouldRender(layer, parameters.y)) {
                if (!renders.containsKey(layer)) {  // Create a new key/value (Layer/LayerRender) pairing
                    renders.put(layer, new LayerRender());
                }
                render(layer, renders.get(layer), parameters, visibility);
            }
        }
    }

    /**
     * Returns true for every layer and height, so renderAll draws each layer it receives.
     */
    public boolean shouldRender(Layer layer, double cameraY) {
        return true;
    }

    /**
     * Ignores the layer and follows the global setting from CloudLayers.isFancyEnabled.
     */
    private boolean isFancy(Layer layer) {
        return CloudLayers.isFancyEnabled();
    }

    // Rebuilds the layer's mesh when the camera moved to another cell, then draws it.
    public void render(Layer layer, LayerRender render, MixinParameters params, double visibility) {
        double height = layer.height();

        // Scroll time, 0.05 per tick; e.g. worldTime 2000 and tickDelta 0.5 give 100.025.
        double time = (params.worldTime + params.tickDelta) * 0.05;
        class_243 cameraPos;
        if (layer.skyboxMode()) {  // Use origin instead of camera position
            cameraPos = new class_243(0.0, 0.0, 0.0);
        } else {  // Full calculation
            cameraPos = new class_243(params.x, params.y, params.z);
        }
        // Camera position in the layer's moving frame; e.g. camera X 100, offset 4, velocity 0.5
        // and time 100 give 100 - 4 - 50 = 46.
        double cloudX = cameraPos.field_1352 - layer.offset().getFirst() - (time * layer.velocity().getFirst());
        double cloudZ = cameraPos.field_1350 - layer.offset().getLast() - (time * layer.velocity().getLast());
        // With scale 12, the 46 above becomes 3.833 cells, which below splits into blockX 3 and
        // partialX 0.833.
        double cellX = cloudX / layer.scale();  // Column/Row of the cell; integer portion AND decimal portions
        double cellZ = cloudZ / layer.scale() + 0.33F;
        // In skybox mode the height offset is skipped as well, so the layer's placement never
        // depends on where the camera is.
        double heightOffset = layer.skyboxMode() ? 0.0 : CloudLayers.getHeightOffset(); // Two separate factors
        double offsetY = height + heightOffset - cameraPos.field_1351 + 0.33;  // Combined into one factor

        int blockX = (int)Math.floor(cellX);
        // Snaps offsetY down to a multiple of 4, and partialY keeps the rest in [0, 4). Example:
        // 109.33 gives 108 and 1.33, while -5 gives -8 and 3, because floor rounds toward negative
        // infinity.
        int blockY = (int)Math.floor(offsetY / 4.0) * 4;
        int blockZ = (int)Math.floor(cellZ);
        float partialX = (float)(cellX - class_3532.method_15357(cellX));
        float partialY = (float)(offsetY / 4.0 - class_3532.method_15357(offsetY / 4.0)) * 4.0F;
        float partialZ = (float)(cellZ - class_3532.method_15357(cellZ));

        // Only whole-cell changes rebuild, so time-dependent colors, opacity and thickness are
        // sampled at build time and kept until the camera or the scroll crosses into another cell.
        boolean rebuild = render.checkDirtiness(blockX, blockY, blockZ);
        if (rebuild) {  // Avoid rebuilding the mesh every frame
            // The old buffer is closed before being replaced by a new one or by null.
            if (render.cloudsBuffer != null) {
                render.cloudsBuffer.close();
            }
            class_9801 layerMesh = buildCloudsBuffer(layer, class_289.method_1348(), blockX, blockY, blockZ, time);
            // A null mesh leaves cloudsBuffer null, which skips all drawing below until a later
            // cell change builds a mesh again.
            if (layerMesh != null) {
                render.cloudsBuffer = new class_291(class_291.class_8555.field_44793);
                render.cloudsBuffer.method_1353();
                render.cloudsBuffer.method_1352(layerMesh);
                class_291.method_1354();
            } else {
                render.cloudsBuffer = null;
            }
        }

        class_758.method_3212();
        // The extra class_758 call runs only when vanilla fog is turned off in the config.
        if (!CloudLayers.config.useVanillaFog()) {
            class_758.method_23792();
        }

        // Paired with method_22909 at the end, keeping the matrix changes below local to this
        // layer.
        params.poseStack.method_22903();

        params.poseStack.method_34425(params.modelViewMatrix);
        // X and Z are scaled by the layer scale and Y is not, so the mesh is in cell units
        // horizontally and in blocks vertically; the translation after it is therefore in cell
        // units.
        params.poseStack().method_22905(layer.scale(), 1.0F, layer.scale());
        // The mesh has the camera's cell at the origin and its base at blockY, so this shift
        // places it at the exact fractional position; in the example above, the camera's cell
        // starts at X -0.833 cells.
        params.poseStack.method_46416(-partialX, partialY, -partialZ);

        if (render.cloudsBuffer != null) {
            render.cloudsBuffer.method_1353();
            // Fancy mode draws two passes with different render types; otherwise only pass 1 runs.
            int start = isFancy(layer) ? 0 : 1;
            for (int pass = start; pass < 2; ++pass) {
                class_1921 renderType = pass == 0 ? class_1921.method_56850() : class_1921.method_56849();
                renderType.method_23516();
                class_5944 shaderInstance = RenderSystem.getShader();

                final class_2960 CLOUDS = class_2960.method_60654("cloud_layers:textures/cell.png");
                // Alpha is visibility squared, so visibility 0.5 gives 0.25.
                drawWithShaderOptions(CLOUDS, params.cloudColor(), (float)(visibility * visibility),
                        render.cloudsBuffer, params.poseStack.method_23760().method_23761(), params.projectionMatrix, shaderInstance);
                renderType.method_23518();
            }
            class_291.method_1354();
        }

        params.poseStack.method_22909();
    }

    /**
     * Multiplies the current shader color by the cloud color and alpha, draws, then restores the
     * saved copy. Example: old color (1, 1, 1, 1), cloud color (0.9, 0.9, 1) and alpha 0.25 draw
     * with (0.9, 0.9, 1, 0.25). The clone keeps the values to restore apart from the array the
     * getter returned.
     */
    private void drawWithShaderOptions(class_2960 texture, class_243 color, float alpha, class_291 buffer,
                                              Matrix4f modelViewMatrix, Matrix4f projectionMatrix, class_5944 shader) {
        // Make the cloud texture act like a mask, coloring the specific layer with the cloudColor
        float[] oldColor = RenderSystem.getShaderColor().clone();
        RenderSystem.setShaderColor(
                oldColor[0] * (float)color.field_1352,
                oldColor[1] * (float)color.field_1351,
                oldColor[2] * (float)color.field_1350,
                oldColor[3] * alpha
        );
        RenderSystem.setShaderTexture(0, texture);
        buffer.method_34427(modelViewMatrix, projectionMatrix, shader);
        RenderSystem.setShaderColor(oldColor[0], oldColor[1], oldColor[2], oldColor[3]);
    }

    // A single cloud cell, with all the necessary data to calculate whether a wall is necessary
    public record CloudCell(class_243 position, class_243 color, float alpha, float thickness) {
        public boolean isVisible() {
            return alpha > 0.0f;
        }

        /**
         * A wall faces from this cell toward adj only when this cell shows and adj is hidden or
         * thinner. Example: thickness 4 against 2 is true one way and false the other. Equal
         * thickness gives no wall either way, so each edge gets at most one wall.
         */
        public boolean shouldRenderWall(CloudCell adj) {
            if (!this.isVisible()) {
                return false;
            } else if (!adj.isVisible()) {
                return true;
            } else {
                return this.thickness() > adj.thickness();
            }
        }

        // Generic vertical wall function. Can be instantiated as walls facing N, S, E, W.
        private void addVerticalWall(class_287 bufferBuilder, class_243 pos, float scale, float thickness, float yaw, class_243 color, float alpha) {
            // Top edge, rotated by yaw and moved to pos
            class_243 pos0 = new class_243(0, thickness, 0).method_1024(yaw).method_1019(pos);
            class_243 pos1 = new class_243(1, thickness, 0).method_1024(yaw).method_1019(pos);
            // Bottom edge
            class_243 pos2 = new class_243(1, 0, 0).method_1024(yaw).method_1019(pos);
            class_243 pos3 = new class_243(0, 0, 0).method_1024(yaw).method_1019(pos);

            // The normal starts perpendicular to the unrotated quad and takes the same yaw, so it
            // stays perpendicular to the wall.
            class_243 norm = new class_243(0, 0, -1.0).method_1024(yaw);

            // The texture coordinates grow with scale and thickness instead of staying within 0 to
            // 1.
            bufferBuilder.method_22912((float)pos0.field_1352, (float)pos0.field_1351, (float)pos0.field_1350).method_22913(0.0f, thickness).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914((float)norm.field_1352, (float)norm.field_1351, (float)norm.field_1350);
            bufferBuilder.method_22912((float)pos1.field_1352, (float)pos1.field_1351, (float)pos1.field_1350).method_22913(scale, thickness).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914((float)norm.field_1352, (float)norm.field_1351, (float)norm.field_1350);
            bufferBuilder.method_22912((float)pos2.field_1352, (float)pos2.field_1351, (float)pos2.field_1350).method_22913(scale, 0.0f).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914((float)norm.field_1352, (float)norm.field_1351, (float)norm.field_1350);
            bufferBuilder.method_22912((float)pos3.field_1352, (float)pos3.field_1351, (float)pos3.field_1350).method_22913(0.0f, 0.0f).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914((float)norm.field_1352, (float)norm.field_1351, (float)norm.field_1350);
        }

        /**
         * The face spans one cell in X and Z from pos, with texture coordinates from 0 to scale on
         * both axes.
         */
        private void addTopFace(class_287 bufferBuilder, class_243 pos, float scale, class_243 color, float alpha) {
            bufferBuilder.method_22912((float)pos.field_1352 + 0.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 1.0f).method_22913(0.0f, scale).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, 1.0f, 0.0f);
            bufferBuilder.method_22912((float)pos.field_1352 + 1.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 1.0f).method_22913(scale, scale).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, 1.0f, 0.0f);
            bufferBuilder.method_22912((float)pos.field_1352 + 1.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 0.0f).method_22913(scale, 0.0f).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, 1.0f, 0.0f);
            bufferBuilder.method_22912((float)pos.field_1352 + 0.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 0.0f).method_22913(0.0f, 0.0f).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, 1.0f, 0.0f);
        }

        /**
         * Same four corners as addTopFace but listed in a different order, with the normal
         * pointing down instead of up.
         */
        private void addBottomFace(class_287 bufferBuilder, class_243 pos, float scale, class_243 color, float alpha) {
            bufferBuilder.method_22912((float)pos.field_1352 + 1.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 0.0f).method_22913(scale, 0.0f).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, -1.0f, 0.0f);
            bufferBuilder.method_22912((float)pos.field_1352 + 1.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 1.0f).method_22913(scale, scale).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, -1.0f, 0.0f);
            bufferBuilder.method_22912((float)pos.field_1352 + 0.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 1.0f).method_22913(0.0f, scale).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, -1.0f, 0.0f);
            bufferBuilder.method_22912((float)pos.field_1352 + 0.0f, (float)pos.field_1351 + 0.0f, (float)pos.field_1350 + 0.0f).method_22913(0.0f, 0.0f).method_22915((float)color.field_1352, (float)color.field_1351, (float)color.field_1350, alpha).method_22914(0.0f, -1.0f, 0.0f);
        }

        /**
         * Fast mode uses the bottom-face quad with the unshaded color as the cell's only face.
         */
        public void addFastFace(class_287 bufferBuilder, float scale) {
            this.addBottomFace(bufferBuilder, this.position, scale, this.color, this.alpha);
        }
        /**
         * Shading by face: the bottom is darkened to 0.7, north and south walls to 0.8, east and
         * west walls to 0.9, and the top keeps the full color.
         */
        public void addBottomFace(class_287 bufferBuilder, float scale) {
            this.addBottomFace(bufferBuilder, this.position, scale, this.color.method_1021(0.7), this.alpha);
        }
        public void addTopFace(class_287 bufferBuilder, float scale) {
            // The top sits thickness blocks above the cell's base.
            this.addTopFace(bufferBuilder, this.position.method_1031(0.0, this.thickness, 0.0), scale, this.color, this.alpha);
        }
        public void addNorthWall(class_287 bufferBuilder, float scale) {
            this.addVerticalWall(bufferBuilder, this.position, scale, this.thickness, 0.0f, this.color.method_1021(0.8), this.alpha);
        }
        /**
         * Each wall starts from a different corner of the cell so that, after its yaw, the unit
         * quad lies along the matching edge.
         */
        public void addSouthWall(class_287 bufferBuilder, float scale) {
            this.addVerticalWall(bufferBuilder, this.position.method_1031(1.0, 0.0, 1.0), scale, this.thickness, (float) Math.PI, this.color.method_1021(0.8), this.alpha);
        }
        public void addEastWall(class_287 bufferBuilder, float scale) {
            this.addVerticalWall(bufferBuilder, this.position.method_1031(1.0, 0.0, 0.0), scale, this.thickness, (float)(Math.PI * 3.0 / 2.0), this.color.method_1021(0.9), this.alpha);
        }
        public void addWestWall(class_287 bufferBuilder, float scale) {
            this.addVerticalWall(bufferBuilder, this.position.method_1031(0.0, 0.0, 1.0), scale, this.thickness, (float)(Math.PI / 2.0), this.color.method_1021(0.9), this.alpha);
        }
    }

    // Calculations on the distance from the player to fade out clouds
    private double getLimitDistance(double y) {
        // Elevation-based draw distance
        return CloudLayers.getRenderDistance() * 16 + Math.min(256, Math.abs(y));
    }
    /**
     * Squared horizontal distance over squared limit, so no square root is needed; 0 at the camera
     * cell and 1 at the limit distance.
     */
    private float getLimitRatio(float limitDistance, float x, float z) {
        float vertexDistanceSquared = x * x + z * z;
        return vertexDistanceSquared / (limitDistance * limitDistance);
    }
    /**
     * Example: limit 360 and offset (180, 0) give a ratio of 0.25, so method_15363 receives 0.75
     * with 0 and 0.9 as its other arguments, and 0.1 is added to its result.
     */
    private float getAlphaWithFog(float limitDistance, float x, float z) {
        float ratio = getLimitRatio(limitDistance, x, z);
        return class_3532.method_15363(1.0f - ratio, 0.0f, 0.9f) + 0.1f;
    }

    private class_9801 buildCloudsBuffer(Layer layer, class_289 tesselator, int cellX, int cellY, int cellZ, double time) {
        class_287 cloudBuilder = tesselator.method_60827(class_293.class_5596.field_27382, class_290.field_1577);
        // The limit grows with cellY, the layer's vertical offset from the camera; e.g. render
        // distance 20 and cellY -40 give 320 + 40 = 360 blocks.
        double limit = getLimitDistance(cellY);
        // Cells per side plus two spare; limit 360 and scale 12 give 32, so cX and cZ each run
        // from -31 to 32, a 64 by 64 grid.
        int rings = ((int)(limit / layer.scale())) + 2;

        // Holds one row. index = cZ + rings runs from 1 to 2 * rings, so index - 1 never drops
        // below 0 and slot 0 stays null, giving the first cell of each row no north neighbor.
        // During the first row every westCell is null.
        CloudCell[] lastCells = new CloudCell[rings * 2 + 1];

        // Walk the grid of cells around the camera
        for (int cX = 1 - rings; cX <= rings; cX++) {
            for (int cZ = 1 - rings; cZ <= rings; cZ++) {
                int mapX = cellX + cX;
                int mapZ = cellZ + cZ;
                int index = cZ + rings;

                // Red, green, blue and alpha sit at indices 0 to 3 for this map cell and time.
                List<Float> cellRGBA = Layer.getRGBA(layer.color(), mapX, mapZ, time);
                float fogAlpha = getAlphaWithFog((float) limit, cX * layer.scale(), cZ * layer.scale());
                float opacity = class_3532.method_15363(Layer.getValue(layer.opacity(), mapX, mapZ, time), 0.f, 1.f);
                // Example: alpha 0.8, fog alpha 0.85 and opacity 1 give 0.68. A factor of 0 hides
                // the cell, so it gets no faces and counts as empty for its neighbors' walls.
                float cellAlpha = cellRGBA.get(3) * fogAlpha * opacity;
                class_243 cellColor = new class_243(cellRGBA.get(0),cellRGBA.get(1),cellRGBA.get(2));
                float thickness = Layer.getValue(layer.thickness(), mapX, mapZ, time);

                // Horizontal position is relative to the camera's cell, while Y is the snapped
                // offset cellY, matching the translation applied in render.
                class_243 cellPosition = new class_243(cX, cellY, cZ);
                CloudCell cell = new CloudCell(cellPosition, cellColor, cellAlpha, thickness);
                // index - 1 is the neighbor at Z - 1 (north), and lastCells[index] still holds the
                // cell at X - 1 (west) from the previous row.
                CloudCell northCell = lastCells[index - 1];
                CloudCell westCell = lastCells[index];
                lastCells[index] = cell;

                // Fast layers emit one flat face per visible cell and no walls.
                if (layer.isFast()) {
                    if (cell.isVisible())
                        cell.addFastFace(cloudBuilder, layer.scale());
                } else {
                    if (cell.isVisible()) {
                        // Example with thickness 4: a layer base 20 above the camera (cellY 20)
                        // gets only bottom faces, one at -8 gets only tops, and one at -2 gets
                        // both.
                        if (cellY > -1.0f - thickness) {
                            cell.addBottomFace(cloudBuilder, layer.scale());
                        }
                        if (cellY <= 1.0f + thickness) {
                            cell.addTopFace(cloudBuilder, layer.scale());
                        }
                    }
                    // The cell under the camera gets all four walls
                    if (cX == 0 && cZ == 0 && cell.isVisible()) {
                        cell.addWestWall(cloudBuilder, layer.scale());
                        cell.addEastWall(cloudBuilder, layer.scale());
                        cell.addNorthWall(cloudBuilder, layer.scale());
                        cell.addSouthWall(cloudBuilder, layer.scale());
                    }
                    // Cells with cX > 0 may add their own west wall, and cells with cX <= 1 may
                    // let the west neighbor add its east wall. At cX = 1 both are tested, but
                    // shouldRenderWall is true for at most one of them.
                    if (westCell != null) {  // edge detection
                        if (cX > 0) {
                            if (cell.shouldRenderWall(westCell))
                                cell.addWestWall(cloudBuilder, layer.scale());
                        }
                        if (cX <= 1) {
                            if (westCell.shouldRenderWall(cell))
                                westCell.addEastWall(cloudBuilder, layer.scale());
                        }
                    }
                    // Same scheme along Z, using the north neighbor and cZ.
                    if (northCell != null) {
                        if (cZ > 0) {
                            if (cell.shouldRenderWall(northCell))
                                cell.addNorthWall(cloudBuilder, layer.scale());
                        }
                        if (cZ <= 1) {
                            if (northCell.shouldRenderWall(cell))
                                northCell.addSouthWall(cloudBuilder, layer.scale());
                        }
                    }
                }
            }
        }

        // render uploads this mesh, or leaves cloudsBuffer null when the result is null.
        return cloudBuilder.method_60794();
    }
}
