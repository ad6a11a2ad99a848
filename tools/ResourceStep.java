import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's resource step (run by exec-maven-plugin in generate-sources).
 * Puts the AARs' classes into target/classes, runs Debian's aapt v1 over the app's res, the stand-ins' res and the AARs' res,
 * writes R.java for the app and for every AAR package, the merged manifest, the resource apk, and
 * Robolectric's test_config.properties.
 * Arguments: the build directory, framework-res.apk.
 */
public class ResourceStep {
    /**
     * The app package is used three ways: it replaces ${applicationId} in library manifests, it is
     * excluded from library R generation, and it is the custom package in the test config.
     */
    static final String APP_PACKAGE = "com.brasanex.solitaire";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[1]);
        Path root = target.getParent();
        // The trimmed list is split to find the AARs and is also compared verbatim against the
        // marker file.
        String list = new String(Files.readAllBytes(target.resolve("aars.txt")), StandardCharsets.UTF_8).trim();
        List<Path> aars = new ArrayList<>();
        // Empty segments are skipped, so an empty aars.txt or a doubled separator yields no AAR
        // for that slot.
        for (String p : list.split(File.pathSeparator)) {
            if (!p.isEmpty()) aars.add(Paths.get(p));
        }
        Path classes = target.resolve("classes");
        Path work = target.resolve("aar");
        Path marker = classes.resolve(".aars");
        // Classes are re-extracted only when the marker is missing or holds a different list. The
        // marker is written only after every AAR is processed, so a run that fails midway
        // re-extracts next time.
        boolean extractClasses = !Files.exists(marker) || !Files.readString(marker).equals(list);
        // res and assets are recopied on every run, so rewriteLibraryRes always starts from the
        // AAR's own files and AARs dropped from the list leave nothing behind.
        deleteTree(work);
        Files.createDirectories(classes);

        List<String[]> libraries = new ArrayList<>(); // package, R.txt path
        StringBuilder applicationEntries = new StringBuilder();
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        int index = 0;
        for (Path aar : aars) {
            // Folders are named by position rather than file name, so two AARs with the same file
            // name do not collide.
            Path dir = work.resolve(String.valueOf(index++));
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String name = e.getName();
                    if (e.isDirectory()) continue;
                    // When extraction is skipped, jar entries fall through to the else-if, match
                    // none of its prefixes, and are ignored.
                    if (extractClasses && (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unjar(in, classes);
                        }
                    } else if (name.startsWith("res/") || name.startsWith("assets/") || name.equals("R.txt")
                            || name.equals("AndroidManifest.xml")) {
                        Path out = dir.resolve(name);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                String text = Files.readString(manifest);
                Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                // A library gets an R class only if its manifest has a package attribute and the
                // AAR ships an R.txt.
                if (pkg.find() && Files.exists(dir.resolve("R.txt"))) {
                    libraries.add(new String[] {pkg.group(1), dir.resolve("R.txt").toString()});
                }
                // Group 2 is null for a self-closing application element. The reluctant match
                // stops at the first closing tag.
                Matcher app = Pattern.compile("<application[^>]*?(/>|>(.*?)</application>)", Pattern.DOTALL).matcher(text);
                if (app.find() && app.group(2) != null) {
                    // tools: attributes are stripped; for example, ` tools:node="merge"` is
                    // removed along with its leading whitespace.
                    applicationEntries.append(app.group(2).replace("${applicationId}", APP_PACKAGE)
                            .replaceAll("\\s+tools:\\w+=\"[^\"]*\"", "")).append('\n');
                }
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // The res folder is patched before it is handed to aapt as an -S directory.
                rewriteLibraryRes(res);
                resDirs.add(res);
            }
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
        }
        if (extractClasses) Files.writeString(marker, list);

        // The merged manifest: the app's, with the libraries' <application> entries.
        String appManifest = Files.readString(root.resolve("src/main/AndroidManifest.xml"));
        // The app manifest must contain a closing application tag; otherwise end is -1 and
        // substring throws.
        int end = appManifest.lastIndexOf("</application>");
        String merged = appManifest.substring(0, end) + joinServices(applicationEntries.toString()) + appManifest.substring(end);
        Path mergedDir = target.resolve("merged");
        Files.createDirectories(mergedDir);
        Path mergedManifest = mergedDir.resolve("AndroidManifest.xml");
        Files.writeString(mergedManifest, merged);

        Path rSource = target.resolve("generated-sources/r");
        Path rText = target.resolve("rtxt");
        deleteTree(rText);
        Files.createDirectories(rSource);
        Files.createDirectories(rText);
        Path apk = target.resolve("resources.ap_");
        // --auto-add-overlay lets the extra -S folders add new resources instead of only
        // overriding existing ones. --output-text-symbols makes aapt write rtxt/R.txt, which is
        // read below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", mergedManifest.toString(), "-I", frameworkRes.toString(), "-J", rSource.toString(),
                "--output-text-symbols", rText.toString(), "-F", apk.toString()));
        Path appRes = root.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        cmd.add("-S");
        cmd.add(root.resolve("stubs/res").toString()); // the stand-ins' resources (stubs/)
        for (Path r : resDirs) {
            cmd.add("-S");
            cmd.add(r.toString());
        }
        Path appAssets = root.resolve("src/main/assets");
        if (Files.isDirectory(appAssets)) {
            cmd.add("-A");
            cmd.add(appAssets.toString());
        }
        for (Path a : assetDirs) {
            cmd.add("-A");
            cmd.add(a.toString());
        }
        // inheritIO puts aapt's messages in the build log. A nonzero exit stops the step before
        // any library R is written.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The libraries' R classes: their own symbols, the values aapt gave them in the app's table.
        Map<String, String> values = new HashMap<>();
        // A line such as "int id foo 0x7f0b0001" maps the key "id foo" to "0x7f0b0001". The split
        // limit of 4 keeps a styleable's "{ 0x..., 0x... }" list whole.
        for (String line : Files.readAllLines(rText.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], parts[3]);
        }
        // Seeding the set with the app package stops a library from overwriting the app's R. When
        // two AARs share a package, only the first is written.
        Set<String> done = new HashSet<>(Set.of(APP_PACKAGE));
        for (String[] library : libraries) {
            if (!done.add(library[0])) continue;
            writeLibraryR(library[0], Paths.get(library[1]), values, rSource);
        }

        // Robolectric looks up this properties file on the test classpath under com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + mergedManifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Libraries declare the same service (Firebase's ComponentDiscoveryService) each with their own meta-data: one declaration holds them all. */
    static String joinServices(String entries) {
        // Group 1 holds the attributes, and group 3 holds the body, which is null for a
        // self-closing service. The key is the android:name value or, failing that, the whole
        // attribute string. Each match is cut out of rest, and one service per key is appended at
        // the end. The attributes come from the first declaration and the bodies are concatenated,
        // so two services named X carrying meta-data a and b become one X holding a then b.
        Matcher m = Pattern.compile("<service\\b([^>]*?)(/>|>(.*?)</service>)", Pattern.DOTALL).matcher(entries);
        Map<String, StringBuilder> bodies = new LinkedHashMap<>();
        Map<String, String> heads = new HashMap<>();
        StringBuilder rest = new StringBuilder();
        while (m.find()) {
            Matcher name = Pattern.compile("android:name=\"([^\"]+)\"").matcher(m.group(1));
            String key = name.find() ? name.group(1) : m.group(1);
            heads.putIfAbsent(key, m.group(1));
            bodies.computeIfAbsent(key, k -> new StringBuilder()).append(m.group(3) == null ? "" : m.group(3));
            m.appendReplacement(rest, "");
        }
        m.appendTail(rest);
        for (Map.Entry<String, StringBuilder> e : bodies.entrySet()) {
            rest.append("<service").append(heads.get(e.getKey())).append(">").append(e.getValue()).append("</service>\n");
        }
        return rest.toString();
    }

    /**
     * TreeMap orders the inner classes by resource type, while fields within a type keep R.txt
     * order. A symbol missing from the app's table gets 0, or { } for an int[]. The fields are not
     * final, so they are not compile-time constants.
     */
    static void writeLibraryR(String pkg, Path rTxt, Map<String, String> values, Path rSource) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            String value = values.get(parts[1] + " " + parts[2]);
            if (value == null) value = parts[0].equals("int[]") ? "{ }" : "0";
            types.computeIfAbsent(parts[1], t -> new StringBuilder())
                    .append("    public static ").append(parts[0]).append(' ').append(parts[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            java.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        java.append("}\n");
        // For example, package a.b produces rSource/a/b/R.java.
        Path out = rSource.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java);
    }

    /** What aapt v1 at API 29 does not take in the AARs' res, rewritten or dropped. */
    static void rewriteLibraryRes(Path res) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            folders = s.collect(Collectors.toList());
        }
        Pattern version = Pattern.compile("-v(\\d+)");
        for (Path folder : folders) {
            Matcher m = version.matcher(folder.getFileName().toString());
            // The first -vNN qualifier decides, so values-v31 and values-night-v30 are deleted
            // while drawable-v21 is kept.
            if (m.find() && Integer.parseInt(m.group(1)) >= 30) {
                deleteTree(folder);
                continue;
            }
            boolean valuesFolder = folder.getFileName().toString().startsWith("values");
            List<Path> files;
            try (Stream<Path> s = Files.list(folder)) {
                files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            for (Path file : files) {
                String text = Files.readString(file);
                String out = text;
                if (valuesFolder) {
                    // The self-closing and bodied <id> forms both become an <item type="id"> with
                    // the same name.
                    out = out.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    out = out.replaceAll("<id name=\"([^\"]+)\"\\s*>[^<]*</id>", "<item type=\"id\" name=\"$1\"/>");
                    out = out.replaceAll("<macro [^>]*>[^<]*</macro>", "");
                    // With only one group, Java reads $10 as group 1 followed by "0", so <dimen
                    // name="a">50%</dimen> becomes <dimen name="a">0dp</dimen>.
                    out = out.replaceAll("(<dimen name=\"[^\"]+\">)[^<]*%</dimen>", "$10dp</dimen>");
                    out = out.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                    out = out.replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
                    // A declared android:lStar attr becomes a local android_lStar float attr, and
                    // style items that set android:lStar are removed.
                    out = out.replace("<attr name=\"android:lStar\"", "<attr name=\"android_lStar\" format=\"float\"");
                    out = out.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
                } else {
                    // In layouts and other non-values XML, references become declarations, so ids
                    // not declared elsewhere are created. Existing @+id/ text does not match the
                    // pattern.
                    out = out.replace("@id/", "@+id/");
                    out = out.replaceAll("android:lStar=\"[^\"]*\"", "");
                }
                // Only files that actually changed are rewritten.
                if (!out.equals(text)) Files.writeString(file, out);
            }
        }
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            // Entries whose normalized path would leave the classes folder, such as "../x", are
            // skipped. META-INF entries are skipped as well.
            Path out = classes.resolve(e.getName()).normalize();
            if (!out.startsWith(classes)) continue;
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry, because ZipInputStream signals end of
            // stream at each entry boundary. A class already present from an earlier jar is
            // overwritten.
            Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parents. A missing directory
            // returns early and does nothing.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
