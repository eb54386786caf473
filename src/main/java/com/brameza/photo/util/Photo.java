/*
 * Identifies a gallery picture by imagePath alone: equals and hashCode ignore the thumbnail, and
 * two photos without an imagePath compare equal.
 */
package com.brameza.photo.util;

/** A picture of the phone's gallery: the file and its thumbnail (either may be null). */
public class Photo {
    public String imagePath;
    public String thumbnailPath;

    public Photo(String imagePath, String thumbnailPath) {
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Photo && String.valueOf(imagePath).equals(String.valueOf(((Photo) o).imagePath));
    }

    @Override
    public int hashCode() {
        // imagePath is public, so it must not change while the photo sits in a hashed set or map,
        // or the photo can no longer be found there.
        return String.valueOf(imagePath).hashCode();
    }
}
