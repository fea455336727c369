/*
 * Gives the mod list screen a factory that opens PhotoAlbumConfigScreen with the parent screen it
 * is passed.
 */
package com.ixlavan.photoalbum.client.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.ixlavan.photoalbum.client.render.PhotoAlbumConfigScreen;

public class PhotoAlbumModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return screen -> new PhotoAlbumConfigScreen(screen);
    }
}
