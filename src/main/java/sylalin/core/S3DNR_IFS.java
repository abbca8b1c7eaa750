/*
 * Renders an indexed face set through a render bridge set up on first use. render resolves the
 * shape's first appearance into material, texture, lighting and transparency settings, updates the
 * mesh and face data, binds the coordinate, color and texture streams, then culls or shares
 * triangles, lights them and picks one of four techniques. It then draws either every triangle or
 * only the visible ones. Transparent meshes draw from a copy of the mesh data through a
 * translucent renderer that is kept between calls, as are programId and lastHadTexture.
 */
package sylalin.core;

import sylalin.core.awt.MeshTranslucentRenderer;
import sylalin.core.awt.MultiTranslucentRenderer;
import sylalin.core.awt.RenderBridge;
import sylalin.core.awt.TranslucentRenderer;
import sylalin.math.MatUtil;

class S3DNR_IFS extends S3DNR_Mesh {

    private RenderBridge renderBridge;
    /**
     * While this is -1, render still has to create the bridge, load the four techniques and
     * register the bridge with StateHelper.
     */
    private int programId = -1;

    private int colorTechnique;
    private int tex1Technique;
    private int colorTex1Technique;
    private int multiMeshTechnique;


    /**
     * Whether the previous completed render used a texture; a switch from untextured to textured
     * marks the face set's texture dirty so that it gets refreshed.
     */
    private boolean lastHadTexture = false;

    /**
     * Reused between transparent renders while its kind still matches the appearance; set back to
     * null whenever a render is opaque.
     */
    TranslucentRenderer renderer = null;

    /**
     * Adds Mesh.FLAG_TEXTURE when the texture was refreshed; textureDirty stays set while
     * refreshTexture fails. Adjacency is rebuilt only when bit 2 of appFlags is clear, that is when
     * vertex colors are used.
     */
    private final int computeFaceFlags(IndexedFaceSet ifs, int appFlags) {
        int flags = super.prepareMesh(ifs, appFlags);

        if (ifs.textureDirty) {
            // FLAG_TEXTURE is added even when refreshTexture fails, so the caller sees a texture
            // change on every attempt.
            ifs.textureDirty = !ifs.refreshTexture();
            flags |= Mesh.FLAG_TEXTURE;
        }

        if (ifs.adjacencyDirty && (appFlags & 2) == 0) {
            buildAdjacency(ifs.meshData, ifs.coordIndex.value, null, ifs.ccw.value);
            ifs.adjacencyDirty = false;
        }
        return flags;
    }


    /**
     * Scratch 3x3 matrix filled from the model matrix for the multi-appearance uniforms and reused
     * on every render.
     */
    private final float[] modelMatrix = new float[9];


    public void render(Node n) {
        IndexedFaceSet ifs = (IndexedFaceSet) n;
        if (programId == -1) {
            renderBridge = new RenderBridge();
            renderBridge.setState(renderState);
            String path = "sylalin.core.awt.s3d.S3D";
            colorTechnique = renderBridge.loadTechnique(path + "TR_Color");
            colorTex1Technique = renderBridge.loadTechnique(path + "TR_ColorTex1");
            tex1Technique = renderBridge.loadTechnique(path + "TR_Tex1");
            multiMeshTechnique = renderBridge.loadTechnique(path + "TR_MultiMesh");
            programId = StateHelper.register(renderBridge);
        }
        BaseAppearance ba = null;
        Appearance app = null;
        Material m = null;
        Node tx = null;

        boolean hasMaterial = false;
        boolean hasTexture = false;

        boolean transparency = false;
        boolean lit = false;
        boolean modulateWithVertexColors = false;
        boolean iterateVertexColors = false;
        boolean customAppearance = false;
        boolean transitiveAppearance = true;
        boolean forceUnlit = false;

        float[] diffuseColor = S3DNR_Mesh.defaultDiffuseColor;

        // lights
        boolean shouldLit = (this.context.lights.size() > 0);

        // resolve material
        Node[] appearances = this.context.currentShape().appearance.nodes;
        // Only the first appearance node is read; when it is neither an Appearance nor a
        // MultiAppearance, hasMaterial stays false and so lit stays false.
        if (appearances != null && appearances.length > 0) {
            if (appearances[0] instanceof Appearance) {
                app = (Appearance) appearances[0];

                m = app.material != null ? (Material) app.material.node : null;
                hasMaterial = m != null;
                // A transparency above 0.999 counts as fully transparent, and the shape is skipped
                // before any mesh update.
                if (hasMaterial) {

                    // fully transparent, nothing to render
                    if (m.transparency.value > 0.999f) return;

                    transparency |= m.transparency.value > 0f;
                    diffuseColor = m.diffuseColor.value;
                }

                tx = app.texture != null ? app.texture.node : null;
                hasTexture = tx != null;

                if (hasTexture) {
                    // The cast expects a PixelBasedTexture; the texture only counts when its image
                    // info has a positive width, height and format.
                    PixelBasedTexture pb = (PixelBasedTexture) tx;

                    // no image assigned
                    hasTexture = pb != null && pb.delegate != null && pb.delegate.info != null &&
                            pb.delegate.info.width > 0 && pb.delegate.info.height > 0 &&
                            pb.delegate.info.format > 0;
                }
            } else if (appearances[0].isOfType("MultiAppearance")) {
                ba = (BaseAppearance) appearances[0];

                // MultiAppearance
                iterateVertexColors = iteratesVertexColors(ba);
                modulateWithVertexColors = modulatesVertexColors(ba);
                customAppearance = isCustom(ba);
                transitiveAppearance = isTransitive(ba);

                forceUnlit = isUnlit(ba);

                hasMaterial = hasMaterial(ba);
                if (hasMaterial) {
                    m = getMaterial(ba);
                    transparency |= m.transparency.value > 0f;
                    diffuseColor = m.diffuseColor.value;
                }

                transparency |= isTransparent(ba);

                // textured if any texture
                hasTexture = hasTexture(ba);
            }
            // Lighting needs at least one light, a material, and no unlit flag from a
            // multi-appearance; for example two lights and a material with forceUnlit false give
            // lit true.
            lit = shouldLit && hasMaterial && !forceUnlit;
        }

        // a texture needs texture coordinates
        boolean hasTexCoords = true;
        boolean modulateTextureWithDiffuse = false;

        // Without texture coordinates hasTexCoords is false and the texture is dropped.
        if (ifs.texCoord == null || ifs.texCoord.value == null || ifs.texCoord.value.length == 0) {
            hasTexCoords = false;
        }

        if (!hasTexCoords) {
            hasTexture = false;
        }

        // With a MultiAppearance the texture is set later by the appearance state, so only the
        // plain path binds or clears the texture here.
        if (ba == null) {

            //---- set texture state
            if (hasTexture) {
                if (!lastHadTexture) ifs.textureDirty = true;

                // bind the texture image
                PixelBasedTexture pb = (PixelBasedTexture) tx;
                TextureInfo ti = pb.delegate.info;
                renderState.setTexture(ti, pb.repeatS.value, pb.repeatT.value, 0f, 0f, false);
                // Image formats 2 and 4 send the mesh down the transparent path, just like a
                // material transparency.
                transparency |= ti.format == 2 ||
                        ti.format == 4;
            } else renderState.setTexture(null, false, false, 0f, 0f, false);
        }

        if (hasMaterial && hasTexture) {
            modulateTextureWithDiffuse = m.modulateTextureWithDiffuse.value;
        } else if (hasMaterial) {
            // we use the material color, we need to modulate it
            modulateTextureWithDiffuse = true;
        }

        // update mesh data
        ifs.update();

        // Read after update so that triangleCount reflects the rebuilt triangles; a mesh with no
        // triangles draws nothing.
        MeshData md = ifs.meshData;

        int trianglesCount = md.triangleCount;
        if (trianglesCount == 0) return;

        // flags for the face update
        int appFlags = 0;

        // Bit 2 marks vertex colors as unused, which also stops computeFaceFlags from rebuilding
        // adjacency; bit 1 marks the mesh as unlit.
        if (!modulateWithVertexColors && !iterateVertexColors) appFlags |= 2;
        if (!lit) appFlags |= 1;

        computeFaceFlags(ifs, appFlags);

        // build flags for data stream
        appFlags = 0;

        if (transparency) {
            // work on a copy of the mesh data
            md = StateHelper.copy(md);
        }

        // build stream state
        bindCoords(md);
        bindColors(md);
        bindTexCoords(md);

        boolean retained = this.context.retained;

        // Sharing skips culling, so reserved face sets and non-transitive appearances draw every
        // triangle. persistent starts true only when the mesh is shared outside retained mode.
        boolean share = ifs.reserved || !transitiveAppearance;

        boolean persistent = share && !retained;

        if (!share) {
            // cullTriangles fills visibleTriangles, which the lighting and draw calls below read,
            // so it must run first; persistent then becomes true only if every triangle survived,
            // for example 12 of 12.
            visibleCount = cullTriangles(md);

            // nothing to draw
            if (visibleCount <= 0) return;

            // all triangles are kept
            persistent = (visibleCount == trianglesCount);
        }

        // ensure normals
        if (lit && ifs.positionsDirty && md.vertexNormals != null)
            computeVertexNormals(md);

        boolean normalsFolding = false;
        // The folding result from lighting is passed on to the material or appearance state below.
        if (lit) {
            if (share) {
                normalsFolding = lightAll(ifs, modulateTextureWithDiffuse, diffuseColor);
            } else {
                normalsFolding = lightVisible(ifs, visibleTriangles, visibleCount, share, modulateTextureWithDiffuse, diffuseColor);
            }
        }

        // appearance state
        if (ba == null) {

            if (hasMaterial) renderState.setMaterial(m, lit, normalsFolding);
            else renderState.setMaterial(null, false, false);

        } else if (customAppearance) {
            // custom appearance
            applyCustomAppearance(ba, ifs.textured, hasTexCoords);

            // textured if the appearance set a texture
            hasTexture = renderState.activeTexture != null;
        } else {

            // uniform state for multiappearance
            MatUtil.toMatrix3(this.context.getModelMatrix(), modelMatrix);
            renderState.setMatrix(modelMatrix);

            renderState.setAppearance(ba, lit, normalsFolding, hasTexCoords);
        }

        // render
        int flags = 0;

        if (transparency) flags |= 1024;

        // select the technique
        int technique = colorTechnique;
        // A MultiAppearance without custom state uses the multi-mesh technique. Otherwise a usable
        // texture picks color plus texture when a material or a textured flag is present, or
        // texture only when none is, and anything else uses the color technique.
        if (ba != null && !customAppearance) {
            technique = multiMeshTechnique;
        } else if ((hasMaterial || ifs.multiTextured || ifs.textured) &&
                hasTexture) {
            technique = colorTex1Technique;
        } else if (hasTexture) {
            technique = tex1Technique;
        } else {
            technique = colorTechnique;
        }

        if (transparency) {

            // pick the translucent renderer matching the appearance
            if (ba != null && !customAppearance) {
                // A new renderer is made only when the kept one is missing or of the other kind.
                if (renderer == null || !(renderer instanceof MultiTranslucentRenderer))
                    renderer = new MultiTranslucentRenderer();
            } else if (renderer == null || !(renderer instanceof MeshTranslucentRenderer))
                renderer = new MeshTranslucentRenderer();

            renderer.setState(renderState);

        } else renderer = null;

        // These bits tell the draw call which vertex color mode applies; iterating wins when both
        // are set.
        if (iterateVertexColors) appFlags |= 0x100;
        else if (modulateWithVertexColors) appFlags |= 0x200;

        // In retained mode the data is refreshed, then only the visible triangles are drawn when
        // the mesh was culled and some triangles were dropped; otherwise every triangle is drawn.
        if (retained) {
            md.refresh();

            if (!share && !persistent)
                renderVisible(programId, technique, md, visibleTriangles, visibleCount, flags | appFlags, renderer);
            else
                renderAll(programId, technique, md, flags | appFlags, renderer);

        } else {

            // Outside retained mode a persistent mesh maps its vertex map onto itself and draws
            // everything; otherwise the visible triangles are first selected into the mesh data.
            if (persistent) {
                // all triangles are drawn
                StateHelper.mapIndices(md.vertexMap, md.vertexMap, md.vertexCount);
                StateHelper.drawAll(programId, technique, md, flags | appFlags, renderer);
            } else {
                // only the visible triangles are drawn
                md.refresh();

                StateHelper.selectTriangles(md, visibleTriangles, visibleCount);
                StateHelper.drawVisible(programId, technique, md, visibleTriangles, visibleCount, flags |
                        appFlags, renderer);
            }
        }
        // Recorded last so the next call can detect a newly added texture; the early returns above
        // leave the previous value in place.
        lastHadTexture = hasTexture;
    }
}
