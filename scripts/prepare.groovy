// Taken from shared/build-recipe; adds stubs/java as a source root.
// Runs inside Maven (gmavenplus-plugin "execute", phase initialize), before anything is compiled.
// Bound by gmavenplus: project (MavenProject), log.
//
// 1. AARs: every resolved dependency of type "aar" (transitive ones too) is unpacked once into
//    target/aars/<groupId>__<artifactId>-<version>/ and its classes.jar (and libs/*.jar) is put on
//    the class path with the AAR's own scope (compile -> compile+test class path, test -> test only).
//    Maven itself puts no AAR on any class path. The list of unpacked main-scope AARs that carry
//    resources goes to target/aars/aars-main.txt ("<package> <dir>" per line) for scripts/aapt-package.sh.
// 2. Excludes: every .java/.kt file under src/main/java is linked into target/src-included/ unless it
//    matches a line of build-excludes.txt; that folder (plus the aapt output folder) becomes the only
//    main source root, so kotlinc and javac see the same set of files.

import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.PathMatcher
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler

Path base = project.basedir.toPath()
Path target = Paths.get(project.build.directory)
Path aarRoot = target.resolve('aars')
Files.createDirectories(aarRoot)

// ---------- 1. AARs ----------
def unzip = { File zip, Path dest ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            Path out = dest.resolve(e.name).normalize()
            if (!out.startsWith(dest)) throw new IllegalStateException("bad entry ${e.name} in ${zip}")
            if (e.directory) { Files.createDirectories(out); return }
            Files.createDirectories(out.parent)
            zf.getInputStream(e).withCloseable { Files.copy(it, out, StandardCopyOption.REPLACE_EXISTING) }
        }
    }
}

// AARs are built with aapt2; Debian's aapt is aapt (v1). Rewrite the few value-file constructs v1 rejects.
FIXUP_VERSION = 'fixup-1'
def fixForAapt1 = { Path res ->
    if (!Files.isDirectory(res)) return
    Files.list(res).withCloseable { dirs -> dirs.filter { it.fileName.toString().startsWith('values') }.toList() }.each { Path vdir ->
        Files.list(vdir).withCloseable { fs -> fs.filter { it.toString().endsWith('.xml') }.toList() }.each { Path f ->
            String t = new String(Files.readAllBytes(f), 'UTF-8')
            String u = t
            // <id name="x"/>  ->  <item type="id" name="x"/>   (aapt1: "Found tag id where item is expected")
            u = u.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
            // <attr name="android:foo" format="..."/> inside declare-styleable: drop format
            // (aapt1: 'Attribute "android:foo" has already been defined')
            u = u.replaceAll(/<attr\b[^>]*>/) { String tag -> tag.contains('name="android:') ? tag.replaceAll(/\s+format="[^"]*"/, '') : tag }
            if (u != t) Files.write(f, u.getBytes('UTF-8'))
        }
    }
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true

Set resolved = new LinkedHashSet(project.artifacts)   // this mojo resolves scope test, so: all artifacts
List<String> mainAars = []
int count = 0
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    Path dir = aarRoot.resolve("${a.groupId}__${a.artifactId}-${a.version}")
    Path stamp = dir.resolve('.unpacked')
    List<String> stampText = [a.file.toString(), FIXUP_VERSION]
    if (!Files.exists(stamp) || Files.readAllLines(stamp) != stampText) {
        if (Files.exists(dir)) dir.toFile().deleteDir()
        unzip(a.file, dir)
        fixForAapt1(dir.resolve('res'))
        Files.write(stamp, stampText)
    }
    List<Path> jars = [dir.resolve('classes.jar')]
    Path libs = dir.resolve('libs')
    if (Files.isDirectory(libs)) Files.list(libs).withCloseable { s -> s.filter { it.toString().endsWith('.jar') }.sorted().forEach { jars << it } }
    jars.findAll { Files.isRegularFile(it) }.eachWithIndex { Path j, int i ->
        def x = new DefaultArtifact(a.groupId, a.artifactId, a.version, a.scope, 'jar',
                i == 0 ? 'aar-classes' : "aar-lib${i}".toString(), jarHandler)
        x.file = j.toFile()
        x.resolved = true
        resolved << x
    }
    count++
    if (a.scope in ['compile', 'runtime', 'provided']) {
        Path manifest = dir.resolve('AndroidManifest.xml')
        Path rtxt = dir.resolve('R.txt')
        String pkg = Files.isRegularFile(manifest) ? javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile()).documentElement.getAttribute('package') : ''
        boolean hasSymbols = Files.isRegularFile(rtxt) && Files.size(rtxt) > 0
        if (pkg && (hasSymbols || Files.isDirectory(dir.resolve('res')))) mainAars << "${pkg} ${dir}".toString()
    }
}
project.setResolvedArtifacts(resolved)
Files.write(aarRoot.resolve('aars-main.txt'), mainAars)
log.info("AARs: ${count} unpacked/added to the class path, ${mainAars.size()} with resources")

// ---------- 2. source excludes ----------
Path srcRoot = base.resolve('src/main/java')
Path mirror = target.resolve('src-included')
if (Files.exists(mirror)) mirror.toFile().deleteDir()
Files.createDirectories(mirror)
Path excludesFile = base.resolve('build-excludes.txt')
List<PathMatcher> matchers = []
if (Files.isRegularFile(excludesFile)) {
    Files.readAllLines(excludesFile).collect { it.trim() }.findAll { it && !it.startsWith('#') }.each { p ->
        p = p.replaceAll('/+$', '')
        matchers << FileSystems.default.getPathMatcher("glob:${p}")
        matchers << FileSystems.default.getPathMatcher("glob:${p}/**")
    }
}
int included = 0, excluded = 0
Files.walk(srcRoot).withCloseable { s ->
    s.filter { Files.isRegularFile(it) && (it.toString().endsWith('.java') || it.toString().endsWith('.kt')) }.forEach { f ->
        Path rel = srcRoot.relativize(f)
        if (matchers.any { it.matches(rel) }) { excluded++; return }
        Path link = mirror.resolve(rel.toString())
        Files.createDirectories(link.parent)
        Files.createSymbolicLink(link, f)
        included++
    }
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(mirror.toString())
project.addCompileSourceRoot(target.resolve('generated-sources/r').toString())
// stand-ins for outside code that can't be had here (see README): their Java is an extra source root
Path stubs = base.resolve('stubs/java')
if (Files.isDirectory(stubs)) project.addCompileSourceRoot(stubs.toString())
// stand-ins that live on Robolectric's shadows (the patch on the far side of a Bluetooth link): test scope
Path testStubs = base.resolve('stubs/test-java')
if (Files.isDirectory(testStubs)) project.addTestCompileSourceRoot(testStubs.toString())
log.info("Sources: ${included} included, ${excluded} excluded by build-excludes.txt")
