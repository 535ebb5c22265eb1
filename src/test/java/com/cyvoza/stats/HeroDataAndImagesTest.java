package com.cyvoza.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoza.stats.database.HeroDatabase;
import com.cyvoza.stats.database.ItemDatabase;
import com.cyvoza.stats.imageloader.ImageLoadTask;
import com.cyvoza.stats.imageloader.ImageLoader;
import com.cyvoza.stats.imageloader.ImageLoaderBuilder;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroDataAndImagesTest {
    private static final String AVATAR = "https://avatars.steamstatic.com/";

    @Test
    public void firstRunImportsHeroesAndItemsAndSavesIcons() throws Exception {
        TestSupport.server();
        Activity selector = Robolectric.buildActivity(AccountSelectorActivity.class).setup().get();
        HeroAndItemLoadingActivity loading = download(shadowOf(selector).getNextStartedActivity(), new ArrayList<>());

        assertTrue(label(loading, R.id.playerlist_item_label).startsWith("Downloading Hero Icons, 10 / 10\n"));
        assertTrue(label(loading, R.id.playerlist_item_label2).startsWith("Downloading Item Icons, 12 / 12\n"));
        assertEquals(9, loading.getDir("HeroIcons", 0).list().length);
        assertEquals(11, loading.getDir("itemIcons", 0).list().length);
        assertTrue(new File(loading.getDir("HeroIcons", 0), "lone_druid_full.png").exists());
        assertTrue(new File(loading.getDir("itemIcons", 0), "recipe_magic_wand_lg.png").exists());
        assertEquals("Axe", new HeroDatabase(loading).getLocalizedName("2"));
        assertEquals("power_treads", new ItemDatabase(loading).getItemName("63"));
        assertEquals(loading.getResources().getInteger(R.integer.currentHeroListVersion),
                loading.getSharedPreferences("settings", 0).getInt("currentHeroListVersion", 0));

        Activity again = Robolectric.buildActivity(AccountSelectorActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void missingIconsCountAsNotFoundAndTheRunStillEnds() throws Exception {
        TestSupport.server();
        Activity selector = Robolectric.buildActivity(AccountSelectorActivity.class).setup().get();
        shadowOf(selector).getNextStartedActivity(); // the first-run redirect, left unused
        shadowOf(selector).clickMenuItem(R.id.account_selector_settings);
        // A folder where axe's icon goes: the icon file can't be opened for writing.
        assertTrue(new File(selector.getDir("HeroIcons", 0), "axe_full.png").mkdir());
        List<String> texts = new ArrayList<>();
        HeroAndItemLoadingActivity loading = download(shadowOf(selector).getNextStartedActivity(), texts);

        assertTrue(texts.stream().anyMatch(t -> t.endsWith(" / 10\npudge not found.")));
        assertTrue(texts.stream().anyMatch(t -> t.endsWith(" / 12\nbroadsword not found.")));
        assertFalse(new File(loading.getDir("HeroIcons", 0), "pudge_full.png").exists());
        assertFalse(new File(loading.getDir("itemIcons", 0), "broadsword_lg.png").exists());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void unknownIdsShowOneDialogWhoseUpdateOpensTheDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeroDatabase heroes = new HeroDatabase(activity);
        assertEquals("", heroes.getLocalizedName("999"));
        assertEquals("", heroes.getLocalizedName("998"));
        assertEquals("", heroes.getHeroName("997"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        updateOpensDownload(activity, "Invalid hero ID, try updating hero data?");

        ItemDatabase items = new ItemDatabase(activity);
        assertEquals("", items.getItemName("999"));
        assertEquals("", items.getItemName("998"));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        updateOpensDownload(activity, "Invalid item ID, try updating item data?");

        HeroDatabase heroes2 = new HeroDatabase(activity);
        assertEquals("", heroes2.getHeroName("999"));
        assertEquals("", heroes2.getHeroName("998"));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        updateOpensDownload(activity, "Cannot find hero, try updating hero data?");

        // An item dialog cancelled with back lets the next unknown item show a new one.
        assertEquals("", items.getItemName("997"));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", items.getItemName("996"));
        assertEquals(5, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void avatarShowsLoadingDrawableThenBitmap() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        ImageLoadUtils.loadImage(AVATAR + "alpha_medium.png", view, activity);
        assertTrue(view.getDrawable() instanceof LoadingDrawable);
        TestSupport.until(() -> view.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void repeatLoadsComeFromMemoryAndDiskCacheWithoutNetwork() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shared loader outlives a test in Robolectric's sandbox, built on an earlier test's
        // files dir; drop it so it is built on this test's getExternalFilesDir(null).
        java.lang.reflect.Field shared = ImageLoadUtils.class.getDeclaredField("sharedLoader");
        shared.setAccessible(true);
        shared.set(null, null);
        String url = AVATAR + "bravo_full.png";
        assertNotNull(ImageLoadUtils.getLoader(activity).load(url));
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("steam.api.base", "http://127.0.0.1:" + closedPort);
        try {
            File dir = activity.getExternalFilesDir(null);
            ImageLoader diskOnly = new ImageLoaderBuilder().setDiskCacheEnabled(true).setDiskCacheDir(dir).build();
            assertNotNull(diskOnly.load(url));
            assertNull(diskOnly.load(AVATAR + "foxtrot_full.png"));

            for (File f : dir.listFiles()) {
                f.delete();
            }
            ImageView view = new ImageView(activity);
            ImageLoadUtils.loadImage(url, view, activity);
            TestSupport.until(() -> view.getDrawable() instanceof BitmapDrawable);
        } finally {
            TestSupport.server();
        }
    }

    @Test
    public void sameUrlKeepsItsTaskAndAnotherUrlCancelsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // A socket that never answers keeps the load running.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("steam.api.base", "http://127.0.0.1:" + silent.getLocalPort());
            ImageLoadUtils.loadImage(AVATAR + "same.png", view, activity);
            ImageLoadTask first = ImageLoadUtils.getLoadTask(view);
            TestSupport.until(() -> first.url != null);
            ImageLoadUtils.loadImage(AVATAR + "same.png", view, activity);
            assertSame(first, ImageLoadUtils.getLoadTask(view));

            ImageLoadUtils.loadImage(AVATAR + "other.png", view, activity);
            assertTrue(first.isCancelled());
            ImageLoadTask second = ImageLoadUtils.getLoadTask(view);
            assertNotNull(second);
            assertNotSame(first, second);
        } finally {
            TestSupport.server();
        }
    }

    /** Runs the download screen until it opens the account selector, recording its label texts. */
    private static HeroAndItemLoadingActivity download(Intent intent, List<String> texts) throws Exception {
        assertEquals(HeroAndItemLoadingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HeroAndItemLoadingActivity> controller =
                Robolectric.buildActivity(HeroAndItemLoadingActivity.class, intent).create();
        HeroAndItemLoadingActivity loading = controller.get();
        TextWatcher recorder = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        };
        ((TextView) loading.findViewById(R.id.playerlist_item_label)).addTextChangedListener(recorder);
        ((TextView) loading.findViewById(R.id.playerlist_item_label2)).addTextChangedListener(recorder);
        controller.start().postCreate(null).resume().visible();
        TestSupport.until(() -> shadowOf(loading).peekNextStartedActivity() != null);
        assertEquals(AccountSelectorActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        return loading;
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void updateOpensDownload(Activity activity, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(HeroAndItemLoadingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
