// Build helper (run by antrun's <java sourcefile=...> before aapt).
// Usage: ResPins <R.java> <res dir> <output res dir>
// The first commit's R.java is the app's R. So that the resource apk that aapt packages holds the
// same ids, this writes <output>/values/public.xml, pinning every resource that <res dir> defines
// to its R.java id, and <output>/values/ids.xml, defining every R.id (aapt counts an "@+id" in a
// layout as undefined for public.xml). aapt reads <output> as a second -S with --auto-add-overlay.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class ResPins {
    public static void main(String[] a) throws IOException {
        Path rJava = Paths.get(a[0]), res = Paths.get(a[1]), out = Paths.get(a[2]);

        // type -> (R name -> id), from "class <type> {" blocks of int constants
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        String type = null;
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+) = (\\d+);");
        for (String line : Files.readAllLines(rJava, StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && type != null && !type.equals("styleable"))
                ids.computeIfAbsent(type, k -> new TreeMap<>()).put(f.group(1), Integer.parseInt(f.group(2)));
        }

        // type -> resource names that res/ defines (file names, and entries of values*/ files)
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        Pattern entry = Pattern.compile("<(string|color|dimen|style|attr|integer|bool|string-array|integer-array|array|plurals)\\s[^>]*?name=\"([^\"]+)\"");
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : (Iterable<Path>) dirs.sorted()::iterator) {
                String t = dir.getFileName().toString().split("-")[0];
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = file.getFileName().toString();
                        if (t.equals("values")) {
                            Matcher m = entry.matcher(Files.readString(file, StandardCharsets.UTF_8));
                            while (m.find()) {
                                String kind = m.group(1).endsWith("array") ? "array" : m.group(1);
                                defined.computeIfAbsent(kind, k -> new TreeSet<>()).add(m.group(2));
                            }
                        } else {
                            defined.computeIfAbsent(t, k -> new TreeSet<>()).add(name.replaceFirst("(\\.9)?\\.[^.]+$", ""));
                        }
                    }
                }
            }
        }

        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder idXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int pins = 0;
        for (Map.Entry<String, TreeSet<String>> d : defined.entrySet()) {
            Map<String, Integer> known = ids.getOrDefault(d.getKey(), Map.of());
            for (String name : d.getValue()) {
                Integer id = known.get(name.replace('.', '_'));
                if (id == null) {
                    System.out.println("ResPins: " + d.getKey() + "/" + name + " is not in R.java: not pinned");
                    continue;
                }
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", d.getKey(), name, id));
                pins++;
            }
        }
        for (Map.Entry<String, Integer> id : ids.getOrDefault("id", Map.of()).entrySet()) {
            idXml.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", id.getKey()));
            pub.append(String.format("  <public type=\"id\" name=\"%s\" id=\"0x%08x\"/>%n", id.getKey(), id.getValue()));
        }
        Path values = out.resolve("values");
        Files.createDirectories(values);
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"), StandardCharsets.UTF_8);
        Files.writeString(values.resolve("ids.xml"), idXml.append("</resources>\n"), StandardCharsets.UTF_8);
        System.out.println("ResPins: " + pins + " resources and " + ids.getOrDefault("id", Map.of()).size() + " ids pinned");
    }
}
