#!/usr/bin/env python3
"""Readies the Android libraries for Maven; run from the project root before `mvn`.

Maven puts no AAR on a class path, and the androidx POMs name their AARs with <type>aar</type>
and pin exact versions that conflict. So this step, downloading only through Maven itself:
1. collects the dependency closure of pom.xml with Maven, the highest version of each artifact
   winning, and writes it as the BOM com.garmevik.mundial2026:android-deps:1 that pom.xml imports;
2. writes each AAR's classes.jar (plus its libs/*.jar) as the .jar of the same coordinates in the
   local repository and drops <type>aar</type> from the closure's POMs;
3. has Debian's aapt make the R classes of the app and of every library that has resources
   (target/generated-sources/r) and the resource apk that Robolectric loads (target/resources.ap_).
"""
import hashlib, os, re, shutil, subprocess, sys, tempfile, zipfile
import xml.etree.ElementTree as ET

NS = {"m": "http://maven.apache.org/POM/4.0.0"}
ROOT = os.path.abspath(os.path.dirname(__file__) + "/..")
REPO = os.environ.get("MAVEN_REPO", os.path.expanduser("~/.m2/repository"))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
BOM = ("com.garmevik.mundial2026", "android-deps", "1")
DEP_PLUGIN = "org.apache.maven.plugins:maven-dependency-plugin:3.6.1"


def path_of(g, a, v, ext):
    return os.path.join(REPO, g.replace(".", "/"), a, v, f"{a}-{v}.{ext}")


def vkey(v):
    """Orders versions: numbers by value, a release above its qualified builds (-beta01, -rc01)."""
    nums, _, qual = v.partition("-")
    return [int(p) if p.isdigit() else 0 for p in nums.split(".")] + [0] * 4, not qual, qual


def roots():
    """The pom.xml dependencies, with ${...} properties filled in."""
    pom = ET.parse(os.path.join(ROOT, "pom.xml")).getroot()
    props = {e.tag.split("}")[1]: e.text for e in pom.find("m:properties", NS)}
    sub = lambda s: re.sub(r"\$\{([^}]+)}", lambda m: props[m.group(1)], s)
    out = []
    for d in pom.findall("m:dependencies/m:dependency", NS):
        f = lambda t: d.findtext(f"m:{t}", None, NS)
        out.append((f("groupId"), f("artifactId"), sub(f("version")), f("scope") or "compile"))
    pins = {}
    for d in pom.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
        if d.findtext("m:scope", None, NS) != "import":
            pins[(d.findtext("m:groupId", None, NS), d.findtext("m:artifactId", None, NS))] = \
                d.findtext("m:version", None, NS)
    return out, pins


def dep_xml(g, a, v, scope=None, typ=None, no_transitive=False):
    x = f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
    x += f"<type>{typ}</type>" if typ else ""
    x += f"<scope>{scope}</scope>" if scope else ""
    if no_transitive:
        x += "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
    return x + "</dependency>\n"


def pom_xml(deps, managed, packaging="jar", coords=("tmp", "tmp", "1")):
    return f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>{coords[0]}</groupId><artifactId>{coords[1]}</artifactId><version>{coords[2]}</version>
<packaging>{packaging}</packaging>
<dependencyManagement><dependencies>
{''.join(dep_xml(g, a, v) + dep_xml(g, a, v, typ="aar") for (g, a), v in sorted(managed.items()))}</dependencies></dependencyManagement>
<dependencies>
{''.join(deps)}</dependencies></project>
"""


def mvn(pom_text, *goals):
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(pom_text)
        r = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"), *goals],
                           capture_output=True, text=True)
        out = None
        if os.path.exists(os.path.join(d, "out.txt")):
            out = open(os.path.join(d, "out.txt")).read()
        return r, out


def closure(deps, pins):
    """Maven's dependency tree, re-run with the highest version seen pinned until it settles.
    The versions that pom.xml itself pins stay as they are."""
    fixed = set(pins)
    while True:
        r, out = mvn(pom_xml([dep_xml(g, a, v, s) for g, a, v, s in deps], pins),
                     f"{DEP_PLUGIN}:tree", "-Dverbose", "-DoutputFile=out.txt")
        text = r.stdout + r.stderr
        if r.returncode != 0:
            found = re.findall(r"([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):\[?([\w.\-]+)", text)
            if not found:
                sys.exit("dependency tree failed:\n" + text)
            changed = False
            for g, a, v in found:
                if (g, a) not in pins or vkey(v) > vkey(pins[(g, a)]):
                    pins[(g, a)] = v
                    changed = True
            if not changed:
                sys.exit("dependency tree failed:\n" + text)
            continue
        with open(os.path.join(TARGET, "dependency-tree.txt"), "w") as f:
            f.write(out)
        seen = {}
        for line in out.splitlines():
            m = re.search(r"([\w.\-]+):([\w.\-]+):(?:jar|aar|pom):([\w.\-]+):\w+", line)
            if not m:
                continue
            g, a, v = m.groups()
            other = re.search(r"(?:managed from|conflict with) \[?([\w.\-]+)", line)
            for ver in (v, other and other.group(1)):
                if ver and ((g, a) not in seen or vkey(ver) > vkey(seen[(g, a)])):
                    seen[(g, a)] = ver
        seen.pop(("tmp", "tmp"), None)
        changed = {k: v for k, v in seen.items() if pins.get(k) != v and k not in fixed}
        if not changed:
            return seen
        pins.update(changed)


def packaging(g, a, v):
    try:
        return ET.parse(path_of(g, a, v, "pom")).getroot().findtext("m:packaging", "jar", NS)
    except (FileNotFoundError, ET.ParseError):
        return "jar"


def main():
    deps, pins = roots()
    os.makedirs(TARGET, exist_ok=True)
    stamp = hashlib.sha256((repr(deps) + repr(pins)).encode() + open(__file__, "rb").read()).hexdigest()
    bom_path = path_of(*BOM, "pom")
    aar_dir = os.path.join(TARGET, "aar")
    if not (os.path.exists(bom_path) and stamp in open(bom_path).read()):
        print("android_setup: collecting the dependency closure")
        versions = closure(deps, pins)
        aars = sorted(k for k, v in versions.items() if packaging(*k, v) == "aar")
        print(f"android_setup: {len(versions)} artifacts, {len(aars)} AARs")
        r, _ = mvn(pom_xml([dep_xml(g, a, versions[(g, a)], typ="aar", no_transitive=True)
                            for g, a in aars], {}), f"{DEP_PLUGIN}:resolve")
        if r.returncode:
            sys.exit("AAR download failed:\n" + r.stdout + r.stderr)
        for g, a in aars:
            v = versions[(g, a)]
            jar = path_of(g, a, v, "jar")
            with zipfile.ZipFile(path_of(g, a, v, "aar")) as z, zipfile.ZipFile(jar, "w") as out:
                names = set()
                inner = [n for n in z.namelist() if n == "classes.jar"
                         or (n.startswith("libs/") and n.endswith(".jar"))]
                for n in inner:
                    with tempfile.TemporaryFile() as t:
                        t.write(z.read(n))
                        with zipfile.ZipFile(t) as cj:
                            for e in cj.infolist():
                                if e.filename not in names:
                                    names.add(e.filename)
                                    out.writestr(e, cj.read(e.filename))
        for (g, a), v in versions.items():
            p = path_of(g, a, v, "pom")
            if os.path.exists(p):
                text = open(p).read()
                if "<type>aar</type>" in text:
                    with open(p, "w") as f:
                        f.write(text.replace("<type>aar</type>", ""))
        os.makedirs(os.path.dirname(bom_path), exist_ok=True)
        with open(bom_path, "w") as f:
            f.write(pom_xml([], versions, "pom", BOM).replace(
                "<modelVersion>", f"<!-- {stamp} {' '.join(':'.join(k) for k in aars)} -->\n<modelVersion>", 1))
    bom_text = open(bom_path).read()
    aars = [tuple(x.split(":")) for x in re.search(r"<!-- \w+ ([^>]*)-->", bom_text).group(1).split()]
    bom = ET.fromstring(bom_text)
    versions = {(d.findtext("m:groupId", None, NS), d.findtext("m:artifactId", None, NS)):
                d.findtext("m:version", None, NS) for d in bom.iter("{%s}dependency" % NS["m"])}
    make_r(aars, versions, aar_dir)


ATTR_RE = re.compile(r'\s+android:(lStar|fontVariationSettings|ttcIndex|\w*[Ff]ontProviderSystem\w*)="[^"]*"')


def make_r(aars, versions, aar_dir):
    """aapt over the app's res and every AAR's res: R classes and the resource apk."""
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    shutil.rmtree(aar_dir, ignore_errors=True)
    os.makedirs(gen)
    res_dirs, packages, rtxt = [], [], {}
    for g, a in aars:
        with zipfile.ZipFile(path_of(g, a, versions[(g, a)], "aar")) as z:
            names = z.namelist()
            manifest = z.read("AndroidManifest.xml").decode()
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            r_txt = z.read("R.txt").decode() if "R.txt" in names else ""
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if not r_txt.strip():
                continue
            packages.append(pkg)
            rtxt[pkg] = r_txt
            if not res:
                continue
            dest = os.path.join(aar_dir, f"{g}-{a}")
            for n in res:
                data = z.read(n)
                if n.endswith(".xml"):
                    text = data.decode()
                    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
                    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
                    text = re.sub(r'<item name="android:lStar">[^<]*</item>', "", text)
                    text = ATTR_RE.sub("", text)
                    data = text.encode()
                os.makedirs(os.path.dirname(os.path.join(dest, n)), exist_ok=True)
                with open(os.path.join(dest, n), "wb") as f:
                    f.write(data)
            res_dirs.append(os.path.join(dest, "res"))
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(ROOT, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-J", gen, "-F", os.path.join(TARGET, "resources.ap_"),
            "--extra-packages", ":".join(sorted(set(packages)))]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit("aapt failed:\n" + r.stdout + r.stderr)
    add_missing_fields(gen, rtxt)
    print(f"android_setup: R classes for {len(set(packages)) + 1} packages in {gen}")


def add_missing_fields(gen, rtxt):
    """Adds the R.txt fields that aapt did not generate (attributes it does not know)."""
    for pkg, text in rtxt.items():
        path = os.path.join(gen, *pkg.split("."), "R.java")
        java = open(path).read()
        for line in text.splitlines():
            parts = line.split(" ", 3)
            if len(parts) < 4 or parts[0] != "int":
                continue
            _, cls, name, value = parts
            if re.search(rf"\b{re.escape(name)}\s*=", java.split(f"class {cls} ", 1)[-1].split("public static final class", 1)[0]):
                continue
            java = re.sub(rf"(public static final class {cls} \{{)",
                          rf"\1\n        public static final int {name}={value};", java, count=1)
        with open(path, "w") as f:
            f.write(java)


if __name__ == "__main__":
    main()
