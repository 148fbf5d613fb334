/*
 * Accessor pairs through which Realm reads and writes a bike photo's fields: full image bytes,
 * thumbnail bytes and main-photo flag.
 */
package io.realm;

public interface BRBikePhotoRealmProxyInterface {
    public byte[] realmGet$photoData();
    public byte[] realmGet$photoDataThumbnail();
    public boolean realmGet$isMainPhoto();
    public void realmSet$photoData(byte[] value);
    public void realmSet$photoDataThumbnail(byte[] value);
    public void realmSet$isMainPhoto(boolean value);
}
