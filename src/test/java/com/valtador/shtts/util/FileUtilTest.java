package com.valtador.shtts.util;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void copiesAnAssetIntoTheCacheAndLeavesNoFileForAMissingOne() throws Exception {
        String path = FileUtil.getAssetsCacheFile(app, "tts_sample.dat");
        assertEquals(new File(app.getCacheDir(), "tts_sample.dat").getAbsolutePath(), path);
        assertEquals("语音合成资源样例\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        assertFalse(new File(FileUtil.getAssetsCacheFile(app, "missing.dat")).exists());
    }
}
