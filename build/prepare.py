#!/usr/bin/env python3
"""Runs in Maven's generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aar-files,
compiles the resources with aapt (R.java for the app and for each library package) and writes the file Robolectric
reads to find the manifest and the resources."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def fix_res(res):
    """aapt v1 rejects a few forms that newer tools write in library resources."""
    for root, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(root, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr [^>]*name="android:[^>]*>', lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), new)
            if "/layout" in root:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def unpack(kind, classes):
    """Unzips each AAR once: its jars into the class folder, its res and R.txt kept for aapt."""
    libs = []
    folder = os.path.join(target, "aar-files", kind)
    for aar in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if kind == "test" and os.path.exists(os.path.join(target, "aar-files/main", aar)):
            continue
        out = os.path.join(target, "aar", aar[:-4])
        if not os.path.exists(os.path.join(out, ".done")):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(folder, aar)) as z:
                z.extractall(out)
            os.makedirs(classes, exist_ok=True)
            libdir = os.path.join(out, "libs")
            jars = [os.path.join(out, "classes.jar")] + (
                [os.path.join(libdir, j) for j in os.listdir(libdir) if j.endswith(".jar")] if os.path.isdir(libdir) else [])
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if not entry.startswith("META-INF/"):
                                z.extract(entry, classes)
            if os.path.isdir(os.path.join(out, "res")):
                fix_res(os.path.join(out, "res"))
            open(os.path.join(out, ".done"), "w").close()
        libs.append(out)
    return libs


def library_package(lib):
    with open(os.path.join(lib, "AndroidManifest.xml"), encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def write_library_r(libs, gen):
    """One small R per library package: the symbols of its R.txt, with the values aapt gave the app."""
    values = {}
    with open(os.path.join(target, "R.txt")) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
            values[(rtype, name)] = (kind, value)
    packages = {}
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        symbols = packages.setdefault(library_package(lib), {})
        with open(rtxt) as f:
            for line in f:
                parts = line.split(" ", 3)
                if len(parts) == 4 and (parts[1], parts[2]) in values:
                    symbols.setdefault(parts[1], set()).add(parts[2])
    for package, symbols in packages.items():
        if package == "com.zaldafen":
            continue
        lines = ["package %s;" % package, "", "public final class R {"]
        for rtype in sorted(symbols):
            lines.append("  public static final class %s {" % rtype)
            for name in sorted(symbols[rtype]):
                kind, value = values[(rtype, name)]
                if kind == "int[]":
                    lines.append("    public static final int[] %s = %s;" % (name, value))
                else:
                    lines.append("    public static final int %s = %s;" % (name, value))
            lines.append("  }")
        lines.append("}")
        path = os.path.join(gen, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("\n".join(lines) + "\n")


def main():
    libs = unpack("main", os.path.join(target, "classes"))
    unpack("test", os.path.join(target, "test-classes"))
    gen = os.path.join(target, "generated-sources/aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, "src/main/AndroidManifest.xml")
    apk = os.path.join(target, "app-resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", os.path.join(base, "src/main/res")]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    cmd += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", target, "-F", apk]
    subprocess.run(cmd, check=True)
    write_library_r(libs, gen)
    config = os.path.join(target, "test-classes/com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.zaldafen\n"
                % (manifest, apk))


main()
