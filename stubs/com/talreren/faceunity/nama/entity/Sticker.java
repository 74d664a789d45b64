// Stand-in for the FaceUnity beauty SDK's sticker entry (native beauty renderer, not served by any registry):
// an id, a name and the prop bundle paths.
package com.talreren.faceunity.nama.entity;

public class Sticker {
    private final int id;
    private final String name;
    private final String[] paths;

    public Sticker(int id, String name, String... paths) {
        this.id = id;
        this.name = name;
        this.paths = paths;
    }
}
