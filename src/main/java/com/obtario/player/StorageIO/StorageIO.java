/*
 * Chooses between the device's internal data directory and external storage by comparing their
 * free space in MB, and gathers hardware facts for a device-info query string. The two capacity
 * getters feed every choice: GetStoragePath prefers internal storage and getIdxFileStoragePath
 * prefers external. checkStorageCapacityAndPath and GetStorageCapacity build on GetStoragePath.
 * The remaining methods delete files by name or name fragment, and read RAM and CPU details from
 * /proc, /sys and the Runtime. All members are static and the constructor is private, so the class
 * is not instantiated from outside.
 */
package com.obtario.player.StorageIO;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.obtario.player.status.WGplayerListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Scanner;

public class StorageIO {
	public static final String TAG = "StorageIO";
	/**
	 * Resolved once, when the class loads.
	 */
	private static String ext_path = Environment.getExternalStorageDirectory().toString();
	private static String data_path = "/data";
	/**
	 * Threshold in MB below which a storage counts as low in both path choices.
	 */
	private static int MINIMA_SIZE = 128; // 128 MB
	// ////////////////////////////////////////////////////////////////
	@SuppressWarnings("unused")
	private StorageIO() {
	}

	// ////////////////////////////////////////////////////////////////
	public static String GetStoragePath() {
		// Example: external at 0 MB gives /data. Internal at 100 and external at 500 gives
		// external, since 100 < 128 and 500 > 100. Internal at 200 gives /data whatever external
		// has.
		int ext_size = GetEXTStorageCapacity();
		String szPath = data_path; // preferr using inner storage

		if (ext_size == 0) {
			szPath = data_path; // data
		} else {
			int inn_size = GetDataStorageCapacity();
			if (inn_size < MINIMA_SIZE && ext_size > inn_size) {
				szPath = ext_path; // external
			} else {
				szPath = data_path; // data
			}
		}

		return szPath;
	}

	/**
	 * Check that enough free storage is left and pick the storage path.
	 * Reports an error to the listener and returns null if both storages
	 * have less than 64 MB free; the internal choice maps to pStoragePath.
	 */
	public static String checkStorageCapacityAndPath(File pStoragePath, WGplayerListener pWGplayerListener) {
		String storagePath = null;

		int iExternalStorage = StorageIO.GetEXTStorageCapacity();
		int iInternalStorage = StorageIO.GetDataStorageCapacity();

		// Both storages must be under 64 MB to fail, so one with 64 MB or more is enough. The
		// message reports only the external figure.
		if (iInternalStorage < 64 && iExternalStorage < 64) {
			pWGplayerListener.onError("You have " + iExternalStorage + "MB SD memory left.\n(64MB is the minimal)");
			return null;
		}

		storagePath = GetStoragePath();

		// Any path containing "data" is replaced by the caller's internal directory, so the raw
		// /data string is never returned.
		if (storagePath.indexOf("data") != -1) {
			storagePath = pStoragePath.toString();
		}

		return storagePath;
	}

	public static String getIdxFileStoragePath() {
		String tempPath = data_path;
		int nExternal = GetEXTStorageCapacity();
		int nInternal = GetDataStorageCapacity();


		// The reverse of GetStoragePath: external wins unless it has 0 MB, or is both under 128 MB
		// and smaller than internal. Example: external 100 with internal 300 gives /data, and
		// external 100 with internal 50 gives external.
		if (nExternal == 0) {
			tempPath = data_path; // data
		} else if (nExternal < MINIMA_SIZE && nExternal < nInternal) {
			tempPath = data_path; // data
		} else {
			tempPath = ext_path; // external
		}

		return tempPath;
	}

	public static String getInternelStoragePath() {
		return data_path;
	}

	public static String getExternelStoragePath() {
		return ext_path;
	}

	public static String getDeviceInfo() {
		String strDeviceInfo = "";

		int iCapacity = GetStorageCapacity(); // Free capacity of the chosen storage
		// Capacity is divided by 4, clamped to 2..128, then sent times 10 as FileSize. Example:
		// 300 MB gives 75, so FileSize=750. 1000 MB gives 250, clamped to 128, so 1280. 5 MB gives
		// 1, raised to 2, so 20.
		int max_block = iCapacity / 4;

		if (max_block > 128) {
			max_block = 128;
		}
		if (max_block < 2) {
			max_block = 2;
		}

		try {
			// CPU_F turns the GHz value back into MHz, so 1.8 becomes 1800, and it is 0 when the
			// frequency file cannot be read. Any exception leaves the string empty.
			strDeviceInfo = "CORE=" + GetProcessorNum() + "&CPU_F=" + (int)(getCPUFrequencyMax() * 1000) + "&RAM=" + readTotalRam()
					+ "&ExtenalSD=" + GetEXTStorageCapacity() + "&IntenalSD=" + GetDataStorageCapacity() + "&FileSize="
					+ (max_block * 10);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return strDeviceInfo;
	}

	/**
	 * Get free internal storage capacity
	 * 
	 * @return free space in MB
	 */
	public static int GetDataStorageCapacity() {
		// Get internel storage capacity
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		// Long arithmetic avoids int overflow before the conversion to MB: 500000 blocks of 4096
		// bytes is 2,048,000,000 bytes, which divides down to 1953 MB.
		long available_blocks = stat.getAvailableBlocks();
		long block_size = stat.getBlockSize();
		long temp_size = available_blocks * block_size;

		temp_size = temp_size / 1024 / 1024;
		return (int) temp_size;
	}

	/**
	 * Get free external storage capacity
	 * 
	 * @return free space in MB
	 */
	public static int GetEXTStorageCapacity() {
		// Get external storage capacity
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long available_blocks = stat.getAvailableBlocks();
		long block_size = stat.getBlockSize();
		long temp_size = available_blocks * block_size;

		temp_size = temp_size / 1024 / 1024;
		return (int) temp_size;
	}

	public static int GetStorageCapacity() {

		// True only when the chosen path starts with the external path.
		if (GetStoragePath().indexOf(ext_path) == 0) {
			return GetEXTStorageCapacity();
		} else {
			return GetDataStorageCapacity();
		}
	}

	/**
	 * Delete the given file from the system
	 * 
	 * @param strFile
	 *            The file name with full path information
	 * @return true if successfully or false if failed
	 */
	public static boolean DeleteFile(String strFile) {
		File pFile = new File(strFile);
		if (pFile.isDirectory()) {
			return false;
		} else {
			return pFile.delete();
		}
	}

	public static boolean DeleteFileType(File pInnerStoragePath, String szFilePath, String strFiletype) {

		// Same substring rule as checkStorageCapacityAndPath, so a data path is redirected to the
		// caller's internal directory.
		if (szFilePath.indexOf("data") != -1) {
			szFilePath = pInnerStoragePath + "";
		}

		final File pFolder = new File(szFilePath);
		if (pFolder.isDirectory()) {
			String strFile[] = pFolder.list();
			for (int i = 0; i < strFile.length; i++) {
				// A substring match, not a suffix test: ".ts" matches both a.ts and a.ts.bak.
				// Failed single deletes are ignored and true is still returned.
				if (strFile[i].indexOf(strFiletype) != -1) {
					String szFile = szFilePath + "/" + strFile[i];
					final File pFile = new File(szFile);
					if (!pFile.isDirectory()) {
						pFile.delete();
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Same deletion as the three-argument form, but strPath is used as given, with no data-path
	 * redirect.
	 */
	public static boolean DeleteFileType(String strPath, String strFiletype) {

		final File pFolder = new File(strPath);
		if (pFolder.isDirectory()) {
			String strFile[] = pFolder.list();
			for (int i = 0; i < strFile.length; i++) {
				if (strFile[i].indexOf(strFiletype) != -1) {
					String szFile = strPath + "/" + strFile[i];
					final File pFile = new File(szFile);
					if (!pFile.isDirectory()) {
						pFile.delete();
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Delete a file specified by the given file name
	 * 
	 * @param strFile
	 *            The file name with full path information
	 * @return true if successfully or false if failed
	 */
	public static boolean deleteSingleFile(String strFile) {
		File delete_file = new File(strFile);
		if (delete_file.isDirectory()) {
			return false;
		} else {
			if (delete_file.delete()) {
				return true;
			} else {
				return false;
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Get hardware infromation
	public static synchronized int readTotalRam() {
		int total;
		RandomAccessFile reader;

		try {
			// Only the first line is read; on Linux that line is the MemTotal entry in kB.
			reader = new RandomAccessFile("/proc/meminfo", "r");
			String load = reader.readLine();
			reader.close();

			// Example: "MemTotal:  2048000 kB" splits on " kB" to "MemTotal:  2048000". The last
			// space-separated token is 2048000, and 2048000/1024 gives 2000 MB. Math.round
			// receives an int that is already truncated.
			String[] ramData = load.split(" kB");
			String data = ramData[0];
			String[] stringSplit = data.split(" ");
			data = stringSplit[stringSplit.length - 1];
			total = Integer.parseInt(data);
			total = Math.round(total / 1024);
			return total;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Falls back to 1000 MB on IOException. A parse failure is not caught here and reaches the
		// caller.
		return 1000;
	}

	public static String GetOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int GetProcessorNum() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static float getCPUFrequencyMax() {
		float maxFreq = 0.0f;
		try {
			// cpufreq files hold kHz, so dividing by 1000000 yields GHz; any failure leaves the
			// value at 0.
			maxFreq = (float) readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") / 1000000;
		} catch (Exception e) {

		}

		return maxFreq;

	}

	public static float getCPUFrequencyCurrent() throws Exception {
		return (float) readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq") / 1000000;
	}

	public static float getCPUFrequencyMin() throws Exception {
		return (float) readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") / 1000000;
	}

	/**
	 * Reads the file through a cat subprocess, and wraps any failure, including a non-numeric
	 * result, in a plain Exception.
	 */
	private static int readSystemFileAsInt(final String pSystemFile) throws Exception {

		try {
			Process process = null;
			InputStream in = null;

			final ProcessBuilder processBuilder = new ProcessBuilder("/system/bin/cat", pSystemFile);

			process = processBuilder.start();
			in = process.getInputStream();

			// readFully joins lines without separators, so a trailing newline does not break
			// parseInt.
			String strValue = readFully(in);
			in.close();
			process.destroy();
			return Integer.parseInt(strValue);

		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * Joins all lines with their line breaks removed; the stream is not closed here.
	 */
	public static final String readFully(final InputStream pInputStream) throws IOException {

		final StringBuilder sb = new StringBuilder();
		final Scanner sc = new Scanner(pInputStream);
		while (sc.hasNextLine()) {
			sb.append(sc.nextLine());
		}
		return sb.toString();

	}
}
