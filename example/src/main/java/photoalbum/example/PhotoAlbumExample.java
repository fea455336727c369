package photoalbum.example;

import com.ixlavan.photoalbum.PhotoAlbumInitializer;
import com.ixlavan.photoalbum.items.PhotoAlbumItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import net.minecraft.GameHost;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Boots the stand-in game with the mod, takes one photo with the camera, puts it into an album and writes
 * a PNG of the album page. Arguments: the PNG to write, then (optional) the image the camera sees.
 */
public class PhotoAlbumExample {
    public static void main(String[] args) throws Exception {
        File out = new File(args.length > 0 ? args[0] : "album.png");
        BufferedImage view = args.length > 1 ? ImageIO.read(new File(args[1])) : generatedView();

        GameHost host = new GameHost(Files.createTempDirectory("photoalbum-game"));
        System.out.println("Entrypoints called: " + GameHost.entrypointsCalled());
        host.give(new ItemStack(PhotoAlbumInitializer.CAMERA));
        host.give(new ItemStack(Items.PAPER, 4));
        host.give(new ItemStack(PhotoAlbumInitializer.PHOTO_ALBUM));
        host.setWorldView(view);

        // Open the camera by using it, take the photo with Space
        host.selectSlot(0);
        host.useItem(InteractionHand.MAIN_HAND);
        host.pressKey(44);
        host.tick(3);
        host.releaseKey(44);
        host.tick(10);
        ItemStack photo = host.serverPlayer().getInventory().getItem(3);
        System.out.println("Photo: " + photo.getHoverName().getString() + ", map id " + photo.get(DataComponents.MAP_ID));

        // Open the album and put the photo on the first page by clicking its slot
        host.selectSlot(2);
        host.useItem(InteractionHand.MAIN_HAND);
        int left = (host.screen().width - 290) / 2;
        int top = (host.screen().height - 196) / 2;
        host.click(left + 37 + 35, top + 16 + 35, 0);
        host.tick(1);

        ImageIO.write(host.renderScreen(), "png", out);
        ItemStack album = host.serverPlayer().getInventory().getItem(2);
        PhotoAlbumItem.AlbumPage page = PhotoAlbumItem.getPages(album, 0).get(0);
        System.out.println("Album page 1: map id " + page.mapId + ", day " + page.day + ", caption '" + page.caption
                + "', item " + page.itemNbt);
        System.out.println("Wrote " + out.getAbsolutePath());
        System.exit(0);
    }

    /** A sky, a sun and green hills, for when no image is given. */
    private static BufferedImage generatedView() {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 854; x++) {
                boolean hill = y > 300 + 40 * Math.sin(x / 90.0);
                boolean sun = Math.hypot(x - 600, y - 120) < 50;
                int rgb = hill ? 0x3C8C2C + ((y / 40) << 8) : sun ? 0xFFE060 : (0x60A0FF - (y / 8) * 0x010100);
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }
}
