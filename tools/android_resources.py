#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources.

Unpacks the AARs that dependency:copy-dependencies put in target/aars (main) and target/test-aars
(tests), puts their classes on the class path, rewrites their resources (compiled for aapt2) so that
Debian's aapt v1 links them, then links the app's resources with them into target/resources.ap_ and the
R classes of the app's packages and the libraries', and writes the test_config.properties through which
Robolectric finds the manifest and the resources.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.getcwd()
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src/main/res")
PINS = os.path.join(TARGET, "res-pins")  # public.xml generated from the code's AppResources classes
# The packages whose R the app's own code imports.
APP_PACKAGES = ["com.evdarix.mlks", "com.evdarix.onereader", "com.evdarix.components", "com.evdarix.lib.mlkc",
                "com.evdarix.letsencrypt"]
FRAMEWORK_API = 29  # framework-res.apk's level: newer qualified folders and attributes are dropped
LSTAR = {"declared": False}  # android:lStar (API 31) becomes a local attr, declared once


def unpack(aar_dir, classes_dir):
    """Unzips each AAR into its own folder and its jars into classes_dir; returns the folders."""
    folders = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        folder = aar[:-4]
        if not os.path.isdir(folder):
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
        for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if not name.startswith("META-INF/") or name.startswith("META-INF/services/") or name.endswith(".kotlin_module"):
                            z.extract(name, classes_dir)
        folders.append(folder)
    return folders


def qualifier_level(folder_name):
    m = re.search(r"-v(\d+)$", folder_name)
    return int(m.group(1)) if m else 0


def rewrite_res(res):
    """Makes an aapt2-compiled res folder readable by aapt v1 (build-facts.md lists each rule)."""
    for folder in os.listdir(res):
        if qualifier_level(folder) > FRAMEWORK_API:
            shutil.rmtree(os.path.join(res, folder))
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[name] = value
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'(<attr) format="[^"]*" (name="android:[^"]+"\s*/>)', r"\1 \2", new)
            new = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"(\s*/>)', r"\1\2", new)
            new = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>',
                         r'<item type="dimen" format="fraction" name="\1">\2</item>', new)
            if "android:lStar" in new:
                declare = "" if LSTAR["declared"] else '\n<attr name="android_lStar" format="float|reference"/>'
                LSTAR["declared"] = True
                new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')
                new = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", new)
                new = new.replace("<resources>", "<resources>" + declare, 1)
        else:
            new = new.replace('"@id/', '"@+id/')
            new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
        for name, value in macros.items():
            new = new.replace("@macro/" + name, value)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def code_ids():
    """The (type, name) -> id table of every AppResources class of src/main/java."""
    ids = {}
    for path in sorted(glob.glob(os.path.join(ROOT, "src/main/java/**/AppResources.java"), recursive=True)):
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.match(r"\s*public static final class (\w+)", line)
            if m:
                kind = m.group(1)
            m = re.match(r"\s*public static (?:final )?int (\w+) = (-?\w+);", line)
            if m and kind not in ("attr", "styleable"):
                ids.setdefault((kind, m.group(1)), int(m.group(2), 0) & 0xffffffff)
    return ids


def pin(res):
    """Writes PINS/values/public.xml for each resource of res that the code names by number."""
    declared, new_ids = set(), set()
    for path in glob.glob(os.path.join(res, "*", "*")):
        folder = os.path.basename(os.path.dirname(path)).split("-")[0]
        if folder != "values":
            declared.add((folder, os.path.basename(path).split(".")[0]))
            if path.endswith(".xml"):
                new_ids.update(re.findall(r'"@\+id/(\w+)"', open(path, encoding="utf-8").read()))
            continue
        text = open(path, encoding="utf-8").read()
        for tag, kind, name in re.findall(r'<(\w+)(?: type="(\w+)")? name="([\w.]+)"', text):
            kind = kind or {"string-array": "array", "integer-array": "array"}.get(tag, tag)
            declared.add((kind, name))
    declared |= {("id", name) for name in new_ids}
    table = code_ids()
    pins = sorted((kind, name, table[(kind, name.replace(".", "_"))]) for kind, name in declared
                  if (kind, name.replace(".", "_")) in table)
    os.makedirs(os.path.join(PINS, "values"), exist_ok=True)
    with open(os.path.join(PINS, "values", "public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for kind, name, number in pins:
            if kind == "id":  # aapt v1 pins an id only where values declare it
                out.write('    <item type="id" name="%s" />\n' % name)
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, number))
        out.write("</resources>\n")


def aar_package(folder):
    text = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
    return re.search(r'package="([^"]+)"', text).group(1)


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-classes")
    os.makedirs(classes, exist_ok=True)
    os.makedirs(test_classes, exist_ok=True)
    aars = unpack(os.path.join(TARGET, "aars"), classes)
    unpack(os.path.join(TARGET, "test-aars"), test_classes)

    pin(APP_RES)
    res_dirs = [PINS, APP_RES]
    packages = list(APP_PACKAGES)
    for folder in aars:
        res = os.path.join(folder, "res")
        if os.path.isdir(res) and os.listdir(res):
            stamp = os.path.join(folder, ".rewritten")
            if not os.path.exists(stamp):
                rewrite_res(res)
                open(stamp, "w").close()
            res_dirs.append(res)
        packages.append(aar_package(folder))
    packages = sorted(set(packages))

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_"), "--extra-packages", ":".join(packages)]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_merged_manifest=src/main/AndroidManifest.xml\n"
                  "android_resource_apk=target/resources.ap_\n"
                  "android_custom_package=com.tallelia.parismatch.mag\n")


if __name__ == "__main__":
    main()
