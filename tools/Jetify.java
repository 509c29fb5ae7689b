import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TransformationResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Jetifier for unpacked AARs (run by the antrun step, before aapt and before the classes are unzipped into
 * target/classes).
 *
 * Usage: java -cp <jetifier-processor + deps> tools/Jetify.java <unpacked-aar-dir> <work-dir>
 *
 * For every folder <unpacked-aar-dir>/<artifactId>-<version>/ (one unpacked AAR) it decides whether the AAR is
 * "support-library era": some class in classes.jar / libs/*.jar, or some res/ XML or the manifest, names
 * android/support/ (android.support.) and NOTHING in it names androidx. Only those are rewritten: the folder
 * is zipped back into an .aar, run through Jetifier's Processor with the default (support -> AndroidX) config,
 * and the result is unzipped over the folder. AndroidX AARs (androidx.core keeps android.support.v4.os.*
 * AIDL names on purpose) are never touched.
 */
public class Jetify {
    private static final byte[] SUPPORT_SLASH = "android/support/".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUPPORT_DOT = "android.support.".getBytes(StandardCharsets.UTF_8);
    private static final byte[] ANDROIDX = "androidx".getBytes(StandardCharsets.UTF_8);

    public static void main(String[] args) throws Exception {
        File aarDir = new File(args[0]);
        File work = new File(args[1]);
        work.mkdirs();
        File[] dirs = aarDir.listFiles(File::isDirectory);
        if (dirs == null) return;
        java.util.Arrays.sort(dirs);
        List<File> todo = new ArrayList<>();
        for (File d : dirs) {
            boolean[] found = scan(d); // [support, androidx]
            if (found[0] && !found[1]) todo.add(d);
        }
        if (todo.isEmpty()) {
            System.out.println("[jetify] no support-library-era AAR");
            return;
        }
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(
                config,
                false /* reversedMode */,
                false /* rewritingSupportLib */,
                true /* useFallbackIfTypeIsMissing */,
                false /* allowAmbiguousPackages */,
                false /* stripSignatures */,
                null /* dataBindingVersion */);
        for (File d : todo) {
            File in = new File(work, d.getName() + ".aar");
            File out = new File(work, d.getName() + "-jetified.aar");
            zipDir(d.toPath(), in);
            TransformationResult r = processor.transform2(
                    Collections.singleton(new FileMapping(in, out)),
                    true /* copyUnmodifiedLibsAlso */,
                    false /* skipLibsWithAndroidXReferences: decided above */);
            unzipOver(out, d);
            boolean[] after = scan(d);
            System.out.println("[jetify] " + d.getName() + ": rewritten to AndroidX (modified libs: "
                    + r.getNumberOfLibsModified() + ", android.support left: " + after[0] + ")");
        }
    }

    /** returns {names android.support, names androidx} for one unpacked AAR folder */
    static boolean[] scan(File d) throws IOException {
        boolean[] found = new boolean[2];
        try (Stream<Path> s = Files.walk(d.toPath())) {
            for (Path p : (Iterable<Path>) s::iterator) {
                String n = p.getFileName().toString();
                if (!Files.isRegularFile(p)) continue;
                if (n.endsWith(".jar")) {
                    try (ZipFile z = new ZipFile(p.toFile())) {
                        for (ZipEntry e : Collections.list(z.entries())) {
                            if (e.isDirectory()) continue;
                            if (e.getName().startsWith("androidx/")) found[1] = true;
                            if (!e.getName().endsWith(".class")) continue;
                            try (InputStream in = z.getInputStream(e)) {
                                check(in.readAllBytes(), found);
                            }
                        }
                    }
                } else if (n.endsWith(".xml")) {
                    check(Files.readAllBytes(p), found);
                }
            }
        }
        return found;
    }

    static void check(byte[] b, boolean[] found) {
        if (!found[0] && (indexOf(b, SUPPORT_SLASH) >= 0 || indexOf(b, SUPPORT_DOT) >= 0)) found[0] = true;
        if (!found[1] && indexOf(b, ANDROIDX) >= 0) found[1] = true;
    }

    static int indexOf(byte[] h, byte[] n) {
        outer:
        for (int i = 0; i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (h[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void zipDir(Path dir, File zip) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip.toPath()));
             Stream<Path> s = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                if (!Files.isRegularFile(p)) continue;
                zos.putNextEntry(new ZipEntry(dir.relativize(p).toString().replace(File.separatorChar, '/')));
                Files.copy(p, zos);
                zos.closeEntry();
            }
        }
    }

    static void unzipOver(File zip, File dir) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                File f = new File(dir, e.getName());
                if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + e.getName());
                }
                f.getParentFile().mkdirs();
                try (OutputStream os = Files.newOutputStream(f.toPath())) {
                    zis.transferTo(os);
                }
            }
        }
    }
}
