package com.iflytek.studenthomework.threads;

import static org.junit.Assert.assertArrayEquals;

import com.iflytek.standin.StandInServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UploadFileThreadTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private File photo(byte[] bytes) throws Exception {
        File file = folder.newFile("answer.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    @Test
    public void answerPhotoEndsUpInTheFileStorage() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        File file = photo(bytes);
        UploadFileThread thread = new UploadFileThread("", false, "w1", "1001");
        thread.setFilePath(0, file.getPath(), "q1");
        thread.start();
        server.waitFor("the upload", () -> thread.getFileInfo() != null);
        thread.interrupt();

        String key = thread.getFileInfo().get(file.getPath() + ",0,q1").replaceAll("^/+", "");
        assertArrayEquals(bytes, server.state().files().get(key));
    }
}
