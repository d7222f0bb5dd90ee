/*
 * Checks storage selection against free space faked through ShadowStatFs: each test registers
 * internal and external figures in megabytes and asserts which path, message or device-info text
 * StorageIO derives. The path test runs the same queries under several settings in turn, each
 * freeMegabytes call replacing the figures for both directories.
 */
package com.obtario.player.StorageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.obtario.player.WalkPlayerTest;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageIOTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Free megabytes of internal and external storage. */
	private static void freeMegabytes(int iInternal, int iExternal) {
		// Converts megabytes to shadow blocks; free and available counts are set equal, against a
		// total of 100000000 blocks.
		int iBlocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000000, iInternal * iBlocksPerMb, iInternal * iBlocksPerMb);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000000, iExternal * iBlocksPerMb, iExternal * iBlocksPerMb);
	}

	@Test
	public void pathChoiceFollowsFreeSpace() {
		String ext = StorageIO.getExternelStoragePath();
		// External storage is chosen with 500 MB free there, while 50 or 0 MB external, or 2000 MB
		// internal against 100, switch the choice to /data.
		freeMegabytes(100, 500);
		assertEquals(ext, StorageIO.GetStoragePath());
		assertEquals(ext, StorageIO.getIdxFileStoragePath());
		freeMegabytes(100, 50);
		assertEquals("/data", StorageIO.GetStoragePath());
		freeMegabytes(100, 0);
		assertEquals("/data", StorageIO.GetStoragePath());
		assertEquals("/data", StorageIO.getIdxFileStoragePath());
		freeMegabytes(2000, 100);
		assertEquals("/data", StorageIO.GetStoragePath());
		assertEquals("/data", StorageIO.getIdxFileStoragePath());

		File inner = folder.getRoot();
		// With a null listener the folder's path comes back; with 63 MB internal and 40 MB
		// external, null is returned and the listener gets the 64 MB minimum message.
		assertEquals(inner.toString(), StorageIO.checkStorageCapacityAndPath(inner, null));
		freeMegabytes(63, 40);
		WalkPlayerTest.Events events = new WalkPlayerTest.Events();
		assertNull(StorageIO.checkStorageCapacityAndPath(inner, events));
		assertEquals(List.of("error You have 40MB SD memory left.\n(64MB is the minimal)"), events.list);
	}

	@Test
	public void deviceInfoReportsTheChosenStorage() {
		freeMegabytes(2000, 100);
		String info = StorageIO.getDeviceInfo();
		assertTrue(info, info.startsWith("CORE=" + Runtime.getRuntime().availableProcessors() + "&CPU_F=0&RAM="));
		// The text ends with external then internal megabytes and a file size that follows them:
		// 1280 for 2000/100 and 20 for 6/0.
		assertTrue(info, info.endsWith("&ExtenalSD=100&IntenalSD=2000&FileSize=1280"));
		freeMegabytes(6, 0);
		assertTrue(StorageIO.getDeviceInfo().endsWith("&FileSize=20"));
	}

	@Test
	public void deleteByTypeRemovesMatchingFilesOnly() throws Exception {
		File inner = folder.newFolder("inner");
		new File(inner, "a.ts").createNewFile();
		new File(inner, "b.idx").createNewFile();
		// A directory named like a .ts file is left in place, and the path-string overload takes
		// the extension without its dot.
		new File(inner, "c.ts").mkdir();
		assertTrue(StorageIO.DeleteFileType(inner, "/data/cache", ".ts"));
		assertFalse(new File(inner, "a.ts").exists());
		assertTrue(new File(inner, "b.idx").exists());
		assertTrue(new File(inner, "c.ts").isDirectory());
		assertTrue(StorageIO.DeleteFileType(inner.getPath(), "idx"));
		assertFalse(new File(inner, "b.idx").exists());
		// A folder that does not exist gives false.
		assertFalse(StorageIO.DeleteFileType(inner.getPath() + "/none", "ts"));
	}
}
