#!/usr/bin/env python3
"""Writes OUT/values/public.xml (and pinned_ids.xml) so that aapt gives every resource of the
committed R.java files its committed id. Usage: gen_public_xml.py OUT RES_DIR... -- R.java...

Only names that one of the RES_DIRs defines are pinned (aapt refuses a public name that nothing
defines); the others are listed on stderr. Resource types that no committed R pins get a free type
slot of their own, since aapt would otherwise put them before attr."""
import os, re, sys

args = sys.argv[1:]
out, res_dirs, r_files = args[0], args[1:args.index("--")], args[args.index("--") + 1:]

pinned = {}  # (type, name) -> id
for path in r_files:
    kind = None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r"static int (\w+)\s*=\s*(0x7f[0-9a-fA-F]{6})\s*;", line)
        if m and kind != "styleable":
            pinned[(kind, m.group(1))] = int(m.group(2), 16)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "bool": "bool", "integer": "integer", "array": "array", "string-array": "array",
              "integer-array": "array", "plurals": "plurals", "drawable": "drawable", "fraction": "fraction"}
defined, types = set(), set()
for res in res_dirs:
    for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind == "values":
                text = open(path, encoding="utf-8", errors="replace").read()
                for tag, attrs in re.findall(r"<([\w-]+)\s([^>]*)>", text):
                    n = re.search(r'\bname="([^"]+)"', attrs)
                    if not n or n.group(1).startswith("android:"):
                        continue
                    t = re.search(r'\btype="(\w+)"', attrs).group(1) if tag == "item" and 'type="' in attrs else VALUE_TAGS.get(tag)
                    if t:
                        defined.add((t, n.group(1)))
                        types.add(t)
            else:
                defined.add((kind, name.split(".")[0]))
                types.add(kind)
                if name.endswith(".xml"):
                    text = open(path, encoding="utf-8", errors="replace").read()
                    for i in re.findall(r'@\+id/([\w.]+)', text):
                        defined.add(("id", i))
                        types.add("id")

type_ids = {}
for (t, _), i in pinned.items():
    type_ids[t] = (i >> 16) & 0xff
free = [n for n in range(0x04, 0x40) if n not in type_ids.values()]
os.makedirs(os.path.join(out, "values"), exist_ok=True)
lines, ids = [], []
for (t, n), i in sorted(pinned.items(), key=lambda kv: kv[1]):
    if (t, n) in defined or t == "id":
        lines.append(f'  <public type="{t}" name="{n}" id="0x{i:08x}"/>')
        if t == "id":
            ids.append(f'  <item type="id" name="{n}"/>')
    else:
        print(f"not defined, not pinned: {t}/{n}", file=sys.stderr)
# A type that no pinned name holds gets a slot all the same: its committed one (past the committed
# entries) or a free one.
held = {t for (t, n) in pinned if (t, n) in defined or t == "id"}
for t in sorted(types - held):
    first = min(n for (k, n) in defined if k == t and (k, n) not in pinned)
    if t in type_ids:
        entry = max(i & 0xffff for (k, _), i in pinned.items() if k == t) + 1
        lines.append(f'  <public type="{t}" name="{first}" id="0x7f{type_ids[t]:02x}{entry:04x}"/>')
    else:
        lines.append(f'  <public type="{t}" name="{first}" id="0x7f{free.pop(0):02x}0000"/>')
with open(os.path.join(out, "values", "public.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(lines) + "\n</resources>\n")
with open(os.path.join(out, "values", "pinned_ids.xml"), "w") as f:
    f.write("<resources>\n" + "\n".join(ids) + "\n</resources>\n")
