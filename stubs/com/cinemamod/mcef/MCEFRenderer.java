// Stand-in for MCEF's MCEFRenderer: only hands out the browser's texture id.
package com.cinemamod.mcef;

public class MCEFRenderer {
    private final int textureId;

    MCEFRenderer(int textureId) { this.textureId = textureId; }
    public int getTextureID() { return textureId; }
}
