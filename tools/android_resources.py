#!/usr/bin/env python3
"""Build step for Maven (generate-sources): what the Android Gradle plugin would do for resources.

Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, test-only ones
into target/test-classes), rewrites their res/ so that Debian's aapt v1 takes it, runs aapt over
src/main/res and the libraries' res (R.java of the app, resources.ap_ for Robolectric), writes each
library package's R with its own symbols and the app's ids, and Robolectric's test_config.properties.
Usage: android_resources.py <project dir> <build dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "com.brilevo.otcvictimapp"


def aars(folder):
    found = {}
    for root, _dirs, files in os.walk(folder):
        for name in files:
            if name.endswith(".aar"):
                found[name] = os.path.join(root, name)
    return found


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as zf:
        for entry in zf.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zf.open(entry) as jar, zipfile.ZipFile(jar) as inner:
                    for item in inner.namelist():
                        if item.endswith("/") or (item.startswith("META-INF/") and not item.endswith(".kotlin_module")):
                            continue
                        inner.extract(item, into)


def rewrite_res(src, dst):
    for root, _dirs, files in os.walk(src):
        rel = os.path.relpath(root, src)
        values = os.path.basename(root).startswith("values")
        os.makedirs(os.path.join(dst, rel), exist_ok=True)
        for name in files:
            path = os.path.join(root, name)
            target = os.path.join(dst, rel, name)
            if not name.endswith(".xml"):
                shutil.copyfile(path, target)
                continue
            text = open(path, encoding="utf-8").read()
            if values:
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(target, "w", encoding="utf-8").write(text)


def main():
    project, build = sys.argv[1], sys.argv[2]
    classes = os.path.join(build, "classes")
    test_classes = os.path.join(build, "test-classes")
    lib_res = os.path.join(build, "aar-res")
    gen = os.path.join(build, "generated-sources", "r")
    main_aars = aars(os.path.join(build, "aars", "main"))
    test_aars = {n: p for n, p in aars(os.path.join(build, "aars", "test")).items() if n not in main_aars}

    shutil.rmtree(lib_res, ignore_errors=True)
    libraries = []  # (package, R.txt path)
    for name, aar in sorted(main_aars.items()):
        unpack_classes(aar, classes)
        out = os.path.join(lib_res, name[:-4])
        with zipfile.ZipFile(aar) as zf:
            names = zf.namelist()
            package = re.search(r'package="([^"]+)"', zf.read("AndroidManifest.xml").decode()).group(1)
            if "R.txt" in names and zf.read("R.txt").strip():
                os.makedirs(out, exist_ok=True)
                open(os.path.join(out, "R.txt"), "wb").write(zf.read("R.txt"))
                libraries.append((package, os.path.join(out, "R.txt")))
            if any(n.startswith("res/") and not n.endswith("/") for n in names):
                raw = os.path.join(build, "aar-raw", name[:-4])
                shutil.rmtree(raw, ignore_errors=True)
                zf.extractall(raw, [n for n in names if n.startswith("res/")])
                rewrite_res(os.path.join(raw, "res"), os.path.join(out, "res"))
    for aar in test_aars.values():
        unpack_classes(aar, test_classes)

    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"),
               "-S", os.path.join(project, "src", "main", "res")]
    for lib in sorted(os.listdir(lib_res)):
        if os.path.isdir(os.path.join(lib_res, lib, "res")):
            command += ["-S", os.path.join(lib_res, lib, "res")]
    symbols = os.path.join(build, "r-txt")
    os.makedirs(symbols, exist_ok=True)
    os.makedirs(gen, exist_ok=True)
    command += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", symbols,
                "-F", os.path.join(build, "resources.ap_")]
    with open(os.path.join(build, "aapt-check.sh"), "w") as script:
        script.write(" ".join("'%s'" % part for part in command) + "\n")
    open(os.path.join(build, "res-ready"), "w").close()
    subprocess.run(command, check=True)

    ids = {}
    for line in open(os.path.join(symbols, "R.txt")):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        ids[(rtype, name)] = (kind, value)
    for package in sorted({p for p, _ in libraries} - {PACKAGE}):
        wanted = set()
        for pkg, rtxt in libraries:
            if pkg == package:
                for line in open(rtxt):
                    parts = line.split(" ", 3)
                    if len(parts) == 4:
                        wanted.add((parts[1], parts[2]))
        types = {}
        for key in sorted(wanted):
            if key in ids:
                types.setdefault(key[0], []).append((key[1],) + ids[key])
        body = ["package %s;\n\npublic final class R {" % package]
        for rtype, entries in sorted(types.items()):
            body.append("  public static final class %s {" % rtype)
            for name, kind, value in entries:
                body.append("    public static final %s %s = %s;" % (kind, name, value))
            body.append("  }")
        body.append("}\n")
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, "R.java"), "w").write("\n".join(body))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as props:
        props.write("android_merged_manifest=%s\n" % os.path.join(project, "src", "main", "AndroidManifest.xml"))
        props.write("android_resource_apk=%s\n" % os.path.join(build, "resources.ap_"))
        props.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
