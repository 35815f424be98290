// The part of an Android build that Maven lacks: AAR classes on the class paths, library and app
// resources linked by Debian's aapt into R classes and a resource package for Robolectric, and the
// sources gathered into one tree.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.versioning.ComparableVersion

def base = project.basedir
def out = new File(project.build.directory)
def system = session.container.lookup(RepositorySystem)
def repoSession = new DefaultRepositorySystemSession(session.repositorySession)
repoSession.dependencyGraphTransformer = null
def repos = project.remoteProjectRepositories

def unzip = { File zip, File to ->
    new java.util.zip.ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(to, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}
def copyTree = { File from, File to ->
    from.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def t = new File(to, from.toPath().relativize(f.toPath()).toString())
        t.parentFile.mkdirs()
        java.nio.file.Files.copy(f.toPath(), t.toPath())
    }
}
def resolve = { String coords ->
    system.resolveArtifact(repoSession, new ArtifactRequest(new org.eclipse.aether.artifact.DefaultArtifact(coords), repos, null)).artifact.file
}

// Every version that the AARs' POM graphs name; the highest one that is served wins.
def declared = project.dependencies.findAll { it.type == 'aar' }
def request = new CollectRequest(declared.collect {
    new Dependency(new org.eclipse.aether.artifact.DefaultArtifact(it.groupId, it.artifactId, 'aar', it.version), 'compile')
}, null, repos)
def versions = [:].withDefault { [] as Set }
def walk
walk = { node -> node.children.each { c -> def a = c.artifact; versions["$a.groupId:$a.artifactId".toString()] << a.version; walk(c) } }
def root
try { root = system.collectDependencies(repoSession, request).root }
catch (org.eclipse.aether.collection.DependencyCollectionException e) { root = e.result.root; log.info("skipped: $e.message") }
walk(root)
def known = project.artifacts.findAll { it.type != 'aar' }.collect { "$it.groupId:$it.artifactId".toString() } as Set
// AARs that test libraries bring (androidx.test:monitor) keep their scope.
def testAars = project.artifacts.findAll { it.type == 'aar' && it.scope == 'test' }
testAars.each { versions["$it.groupId:$it.artifactId".toString()] << it.version }

def aars = []
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def added = new LinkedHashSet(project.artifacts)
versions.each { ga, vs ->
    if (ga in known) return
    def file = null, version = null
    for (v in vs.sort { a, b -> new ComparableVersion(b) <=> new ComparableVersion(a) }) {
        for (ext in ['aar', 'jar']) {
            try { file = resolve("$ga:$ext:$v"); version = v; break } catch (Exception ignored) { }
        }
        if (file) break
    }
    if (!file) { log.warn("not served: $ga $vs"); return }
    def jars = [file]
    if (file.name.endsWith('.aar')) {
        def dir = new File(out, "aar/${ga.replace(':', '-')}-$version")
        if (!dir.exists()) unzip(file, dir)
        aars << dir
        jars = ([new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])).findAll { it.exists() }
    }
    jars.eachWithIndex { jar, i ->
        def (g, a) = ga.split(':')
        def scope = testAars.any { "$it.groupId:$it.artifactId" == ga } ? 'test' : 'compile'
        def art = new DefaultArtifact(g, a, version, scope, 'jar', i ? "lib$i" : null, handler)
        art.file = jar
        added << art
    }
}
project.resolvedArtifacts = added

// Library resources, rewritten from aapt2's dialect into aapt's.
def resDirs = []
aars.each { dir ->
    def res = new File(dir, 'res')
    if (!res.exists() || !res.list()) return
    def copy = new File(out, "aar-res/$dir.name")
    copy.deleteDir()
    copyTree(res, copy)
    copy.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                .replaceAll(/(?s)<macro\b.*?<\/macro>/, '').replaceAll(/(?s)<overlayable\b.*?<\/overlayable>/, '')
                .replaceAll(/(?s)<staging-public-group\b.*?<\/staging-public-group>/, '')
                .replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1').replaceAll(/<attr format="[^"]*" (name="android:)/, '<attr $1')
        fixed = fixed.replaceAll(/(?s)(<declare-styleable[^>]*>)(.*?)(<\/declare-styleable>)/) { all, open, body, close ->
            def seen = [] as Set
            open + body.replaceAll(/<attr\b[^>]*?name="([^"]+)"[^>]*?(\/?)>/) { m, name, selfClosing -> seen.add(name) || !selfClosing ? m : '' } + close
        }
        if (fixed != text) f.setText(fixed, 'UTF-8')
    }
    resDirs << copy
}
// aapt wants each @id/ that a library names declared in some values file.
def ids = [] as Set
resDirs.each { it.eachFileRecurse(groovy.io.FileType.FILES) { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@id\/([\w.]+)/).each { ids << it[1] } } }
def idsDir = new File(out, 'aar-res/_ids/values')
idsDir.mkdirs()
new File(idsDir, 'ids.xml').setText("<resources>\n" + ids.collect { "<item type=\"id\" name=\"$it\"/>" }.join('\n') + "\n</resources>\n", 'UTF-8')
resDirs << idsDir.parentFile

def rDir = new File(out, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
project.addCompileSourceRoot(rDir.path)
// The resource table carries the applicationId (what getIdentifier asks for); R keeps the manifest's package.
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def merged = new File(out, 'AndroidManifest.xml')
merged.setText(manifest.getText('UTF-8').replace('package="com.braronia.photo.editor"', 'package="com.braronia.androidapp"'), 'UTF-8')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', merged.path,
           '-I', resolve("org.robolectric:android-all:${project.properties['android.link']}").path,
           '-S', new File(base, 'src/main/res').path] +
        resDirs.collectMany { ['-S', it.path] } +
        ['-A', new File(base, 'src/main/assets').path, '-J', rDir.path, '-F', new File(out, 'resources.ap_').path,
         '--output-text-symbols', out.path, '--custom-package', 'com.braronia.photo.editor']
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(System.out, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n$err")

// Each library's R, from its R.txt with the app's ids (what the Android build does).
def symbols = [:]
new File(out, 'R.txt').eachLine { l -> def p = l.split(' ', 4); symbols["${p[1]} ${p[2]}"] = l }
aars.each { dir ->
    def rtxt = new File(dir, 'R.txt')
    if (!rtxt.exists() || !rtxt.text.trim()) return
    def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    if (pkg == 'com.braronia.photo.editor') return
    def types = [:].withDefault { [] }
    rtxt.eachLine { l ->
        def p = l.split(' ', 4)
        def line = symbols["${p[1]} ${p[2]}"]
        if (line) types[p[1]] << line.split(' ', 4)
    }
    def src = new StringBuilder("package $pkg;\n\npublic final class R {\n")
    types.each { type, entries ->
        src << "  public static final class $type {\n"
        entries.each { e -> src << "    public static ${e[0] == 'int[]' ? 'int[]' : 'int'} ${e[2]} = ${e[3]};\n" }
        src << "  }\n"
    }
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.setText((src << "}\n").toString(), "UTF-8")
}

// Robolectric finds the resource package and the manifest through test_config.properties.
def config = new File(out, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${new File(out, 'resources.ap_').path}\n" +
        "android_merged_manifest=${merged.path}\n" +
        "android_merged_assets=${new File(base, 'src/main/assets').path}\n" +
        "android_custom_package=com.braronia.photo.editor\n"

// The sources: every source root in one tree.
def sources = new File(out, 'sources/main')
sources.deleteDir()
['src/main/java', 'stubs/java', 'stubs/server'].each { srcRoot ->
    def dir = new File(base, srcRoot)
    if (!dir.exists()) return
    copyTree(dir, sources)
}
