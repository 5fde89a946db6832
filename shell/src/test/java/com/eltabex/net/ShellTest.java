package com.eltabex.net;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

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
