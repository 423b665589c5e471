#!/usr/bin/env python3
"""Build step of build/deps: AAR classes, resources and R classes, without Gradle.

prepare.py ROOT TARGET
  1. every AAR in TARGET/aar (jetified first when it still names the support library): classes.jar and libs/*.jar
     are extracted into TARGET/classes (the module's jar;
     androidx.test AARs into TARGET/test-classes, its test-jar),
     res/ and R.txt into TARGET/aar-res/<name>; res is rewritten where Debian's aapt2 rejects it.
  2. aapt2 compiles each AAR's res and ROOT/src/main/res, and links them with ROOT/src/main/AndroidManifest.xml
     against Debian's framework-res.apk (API 29) into TARGET/resources.ap_ (Robolectric loads it), with
     ROOT/src/main/assets.
     The ids that the first commit's R files give (R.java, R$layout.java, ...) are pinned with --stable-ids.
  3. R.java for the manifest package, for every AAR package (its own R.txt symbols) and for every package of
     the app's sources that reads R (the app's symbols), all with the final ids, into TARGET/generated-sources/r.
"""
import hashlib
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile
import xml.etree.ElementTree as ET

ROOT, TARGET = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.brileren.social"
JAVA = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res")
ASSETS = os.path.join(ROOT, "src/main/assets")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
TEST_AARS = ("androidx.test.",)


def run(cmd):
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit("failed: " + " ".join(cmd[:3]))
    return p.stdout


def digest(paths):
    h = hashlib.sha1()
    for base in paths:
        if os.path.isfile(base):
            h.update(base.encode())
            h.update(str(os.path.getmtime(base)).encode())
            continue
        for root, dirs, files in sorted(os.walk(base)):
            dirs.sort()
            for f in sorted(files):
                p = os.path.join(root, f)
                h.update(p.encode())
                h.update(str(os.path.getmtime(p)).encode())
    return h.hexdigest()


# ---------------------------------------------------------------- 1. AARs
def extract_aars():
    aar_dir = os.path.join(TARGET, "aar")
    out = os.path.join(TARGET, "aar-res")
    stamp = os.path.join(out, ".stamp")
    key = digest([aar_dir, os.path.abspath(__file__)])
    if os.path.exists(stamp) and open(stamp).read() == key:
        return sorted(os.listdir(out))
    shutil.rmtree(out, ignore_errors=True)
    names = []
    for aar in sorted(os.listdir(aar_dir)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        test_only = name.startswith(TEST_AARS)
        classes = os.path.join(TARGET, "test-classes" if test_only else "classes")
        os.makedirs(classes, exist_ok=True)
        dest = os.path.join(out, name)
        os.makedirs(dest)
        path = os.path.join(aar_dir, aar)
        if not name.startswith("androidx.") and uses_support_library(path):
            jetified = os.path.join(TARGET, "jetified-" + aar)
            run(["java", "-cp", open(os.path.join(TARGET, "jetifier.cp")).read().strip(),
                 os.path.join(ROOT, "build/tools/Jetify.java"), path, jetified])
            path = jetified
        with zipfile.ZipFile(path) as z:
            for entry in z.namelist():
                if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                    z.extract(entry, dest)
                elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    jar = os.path.join(dest, os.path.basename(entry))
                    with open(jar, "wb") as f:
                        f.write(z.read(entry))
                    with zipfile.ZipFile(jar) as j:
                        for c in j.namelist():
                            # Kotlin finds top-level functions (core-ktx's bundleOf, viewModelScope, ...)
                            # through each jar's META-INF/*.kotlin_module, so those are kept.
                            if (not c.startswith("META-INF/") or c.endswith(".kotlin_module")) and not c.endswith("/"):
                                j.extract(c, classes)
                    os.remove(jar)
        if test_only:
            shutil.rmtree(os.path.join(dest, "res"), ignore_errors=True)
            continue
        rewrite_res(os.path.join(dest, "res"))
        names.append(name)
    open(stamp, "w").write(key)
    return names


def uses_support_library(aar):
    """Whether the AAR's classes still name the old support library (android.support.*)."""
    with zipfile.ZipFile(aar) as z:
        if "classes.jar" not in z.namelist():
            return False
        with zipfile.ZipFile(io.BytesIO(z.read("classes.jar"))) as j:
            return any(b"android/support/" in j.read(c) for c in j.namelist() if c.endswith(".class"))


def rewrite_res(res):
    """Debian's aapt2 (Android 10) and its API 29 framework table reject some newer AAR resources."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        m = re.search(r"-v(\d+)", d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    values = [os.path.join(res, d, f) for d in os.listdir(res) if d.startswith("values")
              for f in os.listdir(os.path.join(res, d))]
    for p in values:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not f.endswith(".xml"):
                continue
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            if macros:
                new = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", new)
            new = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", new)
            new = re.sub(r'\s*android:lStar="[^"]*"', "", new)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)


# ---------------------------------------------------------------- 2. link
def first_commit_ids():
    """type/field -> id from the first commit's R files (R.java with nested classes, or R$type.java)."""
    ids = {}
    for root, _, files in os.walk(JAVA):
        for f in files:
            if f == "R.java":
                cur = None
                for line in open(os.path.join(root, f), encoding="utf-8"):
                    m = re.search(r"class (\w+)\s*\{", line)
                    if m and m.group(1) != "R":
                        cur = m.group(1)
                    m = re.search(r"static final int (\w+)\s*=\s*(-?\w+);", line)
                    if m and cur and cur != "styleable":
                        ids[(cur, m.group(1))] = int(m.group(2), 0)
            elif re.match(r"R\$\w+\.java$", f) and f != "R$styleable.java":
                t = f[2:-5]
                for m in re.finditer(r"static final int (\w+)\s*=\s*(-?\w+);",
                                     open(os.path.join(root, f), encoding="utf-8").read()):
                    ids[(t, m.group(1))] = int(m.group(2), 0)
    return ids


def compile_res(name, res, flat_dir):
    out = os.path.join(flat_dir, name + ".zip")
    stamp = out + ".stamp"
    key = digest([res])
    if os.path.exists(out) and os.path.exists(stamp) and open(stamp).read() == key:
        return out
    if os.path.exists(out):
        os.remove(out)
    run(["aapt2", "compile", "--dir", res, "-o", out])
    open(stamp, "w").write(key)
    return out


def link(flats, stable, java_out, symbols, emit_ids, apk):
    cmd = ["aapt2", "link", "-I", FRAMEWORK, "--manifest", MANIFEST, "--auto-add-overlay",
           "--no-version-vectors", "--min-sdk-version", "21", "--target-sdk-version", "29",
           "-o", apk, "--emit-ids", emit_ids]
    if stable:
        cmd += ["--stable-ids", stable]
    if java_out:
        cmd += ["--java", java_out, "--output-text-symbols", symbols]
    for f in flats:
        cmd += ["-R", f]
    if os.path.isdir(ASSETS):
        cmd += ["-A", ASSETS]
    run(cmd)


def read_symbols(path):
    """R.txt lines: 'int type name 0x..' or 'int[] styleable name { .. }'."""
    rows = []
    for line in open(path, encoding="utf-8"):
        parts = line.split(None, 3)
        if len(parts) == 4:
            rows.append((parts[0], parts[1], parts[2], parts[3].strip()))
    return rows


def write_r(package, rows, out_dir):
    by_type = {}
    for kind, typ, name, value in rows:
        by_type.setdefault(typ, {})[name] = (kind, value)
    # android:lStar (API 31) is not in Debian's framework-res, so it is stripped before linking; the AARs'
    # code still reads <styleable>_android_lStar: it takes the index of the styleable's own lStar, which the
    # stripped files leave unset, so the code falls back to its default as on an older platform
    styleable = by_type.get("styleable", {})
    for name, row in list(styleable.items()):
        if name.endswith("_lStar") and not name.endswith("_android_lStar"):
            styleable.setdefault(name[:-len("lStar")] + "android_lStar", row)
    lines = ["package %s;" % package, "", "public final class R {"]
    for typ in sorted(by_type):
        lines.append("    public static final class %s {" % typ)
        for name, (kind, value) in sorted(by_type[typ].items()):
            if kind == "int[]":
                lines.append("        public static final int[] %s = %s;" % (name, value))
            else:
                lines.append("        public static final int %s = %s;" % (name, value))
        lines.append("    }")
    lines.append("}")
    d = os.path.join(out_dir, *package.split("."))
    os.makedirs(d, exist_ok=True)
    open(os.path.join(d, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def app_r_packages():
    """Packages whose R the app's sources read: imported R classes, R files of the first commit, and the
    packages of files that use R unqualified."""
    pkgs = set()
    for root, _, files in os.walk(JAVA):
        for f in files:
            p = os.path.join(root, f)
            if re.match(r"R(\$\w+)?\.java$", f):
                m = re.search(r"^package ([\w.]+)", open(p, encoding="utf-8").read(), re.M)
                if m:
                    pkgs.add(m.group(1))
                continue
            if not f.endswith((".kt", ".java")):
                continue
            text = open(p, encoding="utf-8", errors="replace").read()
            for m in re.finditer(r"^import ([\w.]+)\.R(?:\.\w+)*;?\s*$", text, re.M):
                pkgs.add(m.group(1))
            for m in re.finditer(r"^import ([\w.]+)\.R\.\w+\.\*;?\s*$", text, re.M):
                pkgs.add(m.group(1))
            if re.search(r"(?<![\w.])R\.(layout|id|string|drawable|color|dimen|style|mipmap|attr|styleable|anim|"
                         r"array|raw|xml|integer|bool|font|menu|plurals|animator|interpolator)\.", text):
                m = re.search(r"^package ([\w.]+)", text, re.M)
                if m and not re.search(r"^import [\w.]+\.R;?\s*$", text, re.M):
                    pkgs.add(m.group(1))
    return pkgs


def main():
    names = extract_aars()
    flat_dir = os.path.join(TARGET, "flat")
    os.makedirs(flat_dir, exist_ok=True)
    aar_root = os.path.join(TARGET, "aar-res")
    flats, packages = [], {}
    for name in names:
        res = os.path.join(aar_root, name, "res")
        man = os.path.join(aar_root, name, "AndroidManifest.xml")
        if os.path.exists(man):
            pkg = ET.parse(man).getroot().get("package")
            if pkg and os.path.exists(os.path.join(aar_root, name, "R.txt")):
                packages[pkg] = os.path.join(aar_root, name, "R.txt")
        if os.path.isdir(res) and os.listdir(res):
            flats.append(compile_res(name, res, flat_dir))
    if os.path.isdir(RES):
        flats.append(compile_res("app", RES, flat_dir))

    # First link: the true resource names (styles carry '.' where R fields carry '_').
    emitted = os.path.join(TARGET, "ids-first.txt")
    link(flats, None, None, None, emitted, os.path.join(TARGET, "first.ap_"))
    true_names = {}
    for line in open(emitted, encoding="utf-8"):
        m = re.match(r"[\w.]+:(\w+)/([\w.$-]+) = ", line)
        if m:
            true_names[(m.group(1), re.sub(r"[.-]", "_", m.group(2)))] = m.group(2)
    stable = os.path.join(TARGET, "stable-ids.txt")
    with open(stable, "w") as f:
        for (typ, field), value in sorted(first_commit_ids().items()):
            if (typ, field) in true_names:
                f.write("%s:%s/%s = 0x%08x\n" % (APP_PACKAGE, typ, true_names[(typ, field)], value))

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols = os.path.join(TARGET, "R.txt")
    link(flats, stable, gen, symbols, os.path.join(TARGET, "ids.txt"), os.path.join(TARGET, "resources.ap_"))
    final = {(t, n): (k, v) for k, t, n, v in read_symbols(symbols)}
    for pkg, rtxt in packages.items():
        if pkg == APP_PACKAGE:
            continue
        rows = [(k, t, n, final[(t, n)][1]) for k, t, n, _ in read_symbols(rtxt) if (t, n) in final]
        write_r(pkg, rows, gen)
    all_rows = [(k, t, n, v) for (t, n), (k, v) in final.items()]
    for pkg in app_r_packages():
        if pkg != APP_PACKAGE and pkg not in packages:
            write_r(pkg, all_rows, gen)


if __name__ == "__main__":
    main()
