#!/usr/bin/env python3
"""Copies each library's res/ (AAR_DIR/*/res) to OUT/<library>/res in a form that aapt v1 reads:
folders for API 30 and later are left out (they name framework resources that Debian's API 29
framework lacks), aapt2's <id name="x"/> becomes <item type="id" name="x"/>, <macro> values are put in place of their
@macro/ references, an attr listed twice in one declare-styleable is listed once, a framework attr
keeps no format of its own, a dimen given in percent is an item of fraction format, and a layout's @id/ reference may come before the view that makes it.
Prints the folders, one a line."""
import os, re, shutil, sys

aars, out = sys.argv[1], sys.argv[2]
shutil.rmtree(out, ignore_errors=True)
for lib in sorted(os.listdir(aars)):
    res = os.path.join(aars, lib, "res")
    if lib.startswith("com.android.support.") or not os.path.isdir(res):
        continue
    dest = os.path.join(out, lib, "res")
    shutil.copytree(res, dest, ignore=lambda d, names: [n for n in names if d == res and
                    any(q.startswith("v") and q[1:].isdigit() and int(q[1:]) >= 30 for q in n.split("-"))])
    values = os.path.join(dest, "values", "values.xml")
    macros = {}
    for folder in os.listdir(dest):
        for name in os.listdir(os.path.join(dest, folder)):
            path = os.path.join(dest, folder, name)
            if not name.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>\s*', text):
                    macros[m.group(1)] = m.group(2).strip()
                text = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', "", text)

                def dedupe(m):
                    seen, lines = set(), []
                    for line in m.group(0).split("\n"):
                        a = re.search(r'<attr name="([^"]+)"\s*/>', line)
                        if a and a.group(1) in seen:
                            continue
                        if a:
                            seen.add(a.group(1))
                        lines.append(line)
                    return "\n".join(lines)
                text = re.sub(r"<declare-styleable[\s\S]*?</declare-styleable>", dedupe, text)
                text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(path, "w", encoding="utf-8").write(text)
    if macros:
        for folder in os.listdir(dest):
            for name in os.listdir(os.path.join(dest, folder)):
                path = os.path.join(dest, folder, name)
                if name.endswith(".xml"):
                    text = open(path, encoding="utf-8").read()
                    text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
                    open(path, "w", encoding="utf-8").write(text)
    print(dest)
