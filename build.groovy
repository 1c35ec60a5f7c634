// Build step (generate-sources): puts the AARs' classes on the classpath and makes R with Debian's aapt.
import java.util.zip.ZipFile
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager

def target = new File(project.build.directory)
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def resDirs = []
def packages = [] as Set
def extra = []

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dir, e.name)
            if (e.isDirectory()) { out.mkdirs() } else { out.parentFile.mkdirs(); out.bytes = z.getInputStream(e).bytes }
        }
    }
}

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}/${a.artifactId}")
    if (!dir.exists()) unzip(a.file, dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(classes)).close()
    a.file = classes
    a.artifactHandler = jarHandler
    def libs = new File(dir, 'libs')
    if (libs.isDirectory()) libs.eachFileMatch(~/.*\.jar/) { j ->
        def x = new DefaultArtifact(a.groupId, "${a.artifactId}-${j.name - '.jar'}", a.version, a.scope, 'jar', null, jarHandler)
        x.file = j
        extra << x
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? (manifest.text =~ /package="([^"]+)"/) : null
    if (pkg) packages << pkg[0][1]
}
project.artifacts.addAll(extra)

def gen = new File(project.properties['aapt.out'])
gen.mkdirs()
new File(target, 'android').mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', "${project.basedir}/src/main/AndroidManifest.xml",
           '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.path, '-F', "${target}/android/resources.apk",
           '--custom-package', 'com.payu.ui', '-S', "${project.basedir}/src/main/res"]
resDirs.each { cmd += ['-S', it.path] }
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)

// One resource table: the app R's kinds are opened up and every library R extends them.
def rFile = new File(gen, 'com/payu/ui/R.java')
def rText = rFile.text.replace('public static final class ', 'public static class ')
rFile.text = rText
def kinds = (rText =~ /public static class (\w+)/).collect { it[1] }
packages.findAll { it && it != 'com.payu.ui' }.each { p ->
    def f = new File(gen, p.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = "package ${p};\npublic final class R {\n" + kinds.collect { "    public static final class ${it} extends com.payu.ui.R.${it} {}\n" }.join('') + "}\n"
}

// Robolectric reads where the manifest and the resource table are from the test classpath.
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${project.basedir}/src/main/AndroidManifest.xml\n" +
        "android_resource_apk=${target}/android/resources.apk\n" +
        "android_custom_package=com.payu.ui\n"
