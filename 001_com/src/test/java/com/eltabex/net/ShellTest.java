package com.eltabex.net;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Test
    public void pluginEntryNotSignedWithSignUtilKeyIsRefusedBeforeDownload() throws Exception {
        final List<String> requested = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                requested.add(ex.getRequestURI().getPath());
                byte[] body = ("{\"code\":1,\"data\":[{\"name\":\"assistant\",\"enable\":\"1\","
                        + "\"datDownLoadUrl\":\"" + base + "/dl/assistant.zip\","
                        + "\"datSign\":\"0123456789abcdef0123456789abcdef\",\"signature\":\"AAAA\"}]}")
                        .getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        final List<String> results = new ArrayList<String>();
        try {
            Context context = RuntimeEnvironment.getApplication();
            new PrepareDatTask(context, base + "/plugin/config?", new PrepareDatTask.PrePareLoadListener() {
                @Override
                public void loadSuccess(DatEntry entry) {
                    results.add("success");
                }

                @Override
                public void loadFailure() {
                    results.add("failure");
                }
            }).doInBackground();
        } finally {
            server.stop(0);
        }
        assertEquals("[/plugin/config]", requested.toString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void rsaCheckAcceptsOnlyTheSignatureOfItsKey() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("d41d8cd98f00b204e9800998ecf8427e".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(Rsa.doCheck("d41d8cd98f00b204e9800998ecf8427e", sign, key));
        assertFalse(Rsa.doCheck("d41d8cd98f00b204e9800998ecf8427f", sign, key));
        assertFalse(Rsa.doCheck("d41d8cd98f00b204e9800998ecf8427e", "", key));
    }

    @Test
    public void unzipExtractsFoldersAndRefusesAnEntryThatEscapes() throws Exception {
        File dir = Files.createTempDirectory("unzip").toFile();
        File good = new File(dir, "base.zip");
        writeZip(good, "base/base.jar", "jar");
        File dest = new File(dir, "files");
        assertTrue(Helper.unzip(good, dest.getAbsolutePath()));
        assertEquals("jar", new String(Files.readAllBytes(new File(dest, "base/base.jar").toPath()),
                StandardCharsets.UTF_8));

        File evil = new File(dir, "evil.zip");
        writeZip(evil, "../escaped.txt", "x");
        assertFalse(Helper.unzip(evil, dest.getAbsolutePath()));
        assertFalse(new File(dir, "escaped.txt").exists());
    }

    @Test
    public void cmpVersionOrdersVersionsOfDifferentLengths() {
        assertEquals(0, YwSyEngine.cmpVersion("1.2", "1.2.0.0"));
        assertEquals(1, YwSyEngine.cmpVersion("1.2.0.1", "1.2"));
        assertEquals(-1, YwSyEngine.cmpVersion("1.2", "1.10"));
        assertEquals(-1, YwSyEngine.cmpVersion("1.2", "1.2.1"));
    }

    private static void writeZip(File zip, String name, String content) throws Exception {
        OutputStream out = new FileOutputStream(zip);
        ZipOutputStream zos = new ZipOutputStream(out);
        zos.putNextEntry(new ZipEntry(name));
        zos.write(content.getBytes(StandardCharsets.UTF_8));
        zos.closeEntry();
        zos.close();
    }
}
