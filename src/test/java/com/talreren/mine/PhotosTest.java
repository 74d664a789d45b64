package com.talreren.mine;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.talreren.host.ServerTestBase;
import com.talreren.meet.mine.adapter.PhotoDragAdapter;
import com.talreren.meet.mine.entity.MyPhotoEntity;

import org.junit.Test;

/** Job H3: a dragged photo takes the first slot (sent when the screen goes away); a deleted photo leaves the album. */
public class PhotosTest extends ServerTestBase {

    @Test
    public void photosAreReorderedAndDeleted() throws Exception {
        MineSteps.openMineTab(host, server, "http://photos.example/2.jpg", "http://photos.example/3.jpg");
        MineSteps.openProfile(host, server);
        PhotoDragAdapter adapter = (PhotoDragAdapter) host.<RecyclerView>find(R.id.recyclerview).getAdapter();
        adapter.onItemMoved(1, 0); // what the drag callback reports while the second photo is dragged over the first
        adapter.onSelectFinished(1, 0);
        host.closeAll(); // the order is sent when the screen goes away; the app starts again with its session
        assertTrue(host.waitUntil(() -> server.logCount("profile/switchPhoto.do -> member 10001: ok") == 1, 30000));

        host.launch();
        MineSteps.showMineTab(host);
        MineSteps.openProfile(host, server);
        PhotoDragAdapter reopened = (PhotoDragAdapter) host.<RecyclerView>find(R.id.recyclerview).getAdapter();
        assertTrue(host.waitUntil(() -> reopened.getMData().get(0) instanceof MyPhotoEntity.ProfilePhotoEntity
                && ((MyPhotoEntity.ProfilePhotoEntity) reopened.getMData().get(0)).getPhotoUrl().endsWith("/2.jpg"), 120000));
        host.<RecyclerView>find(R.id.recyclerview).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_close).performClick();
        host.clickText("删除");
        assertTrue(host.waitUntil(() -> server.logCount("profile/deletePhoto.do -> member 10001: ok") == 1
                && reopened.getMData().stream().filter(p -> p instanceof MyPhotoEntity.ProfilePhotoEntity).count() == 2, 30000));
    }
}
