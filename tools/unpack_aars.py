#!/usr/bin/env python3
"""Unpacks each GROUP.ARTIFACT.aar of a folder: classes.jar, res/ and AndroidManifest.xml go to
OUT/GROUP.ARTIFACT (an AAR without classes gets an empty classes.jar, so the class path stays whole)."""
import os, sys, zipfile

src, out = sys.argv[1], sys.argv[2]
for name in sorted(os.listdir(src)):
    if not name.endswith(".aar"):
        continue
    with zipfile.ZipFile(os.path.join(src, name)) as aar:
        dest = os.path.join(out, name[:-4])
        os.makedirs(dest, exist_ok=True)
        for entry in aar.namelist():
            if entry == "classes.jar" or entry == "AndroidManifest.xml" or (entry.startswith("res/") and not entry.endswith("/")):
                target = os.path.join(dest, entry)
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as f:
                    f.write(aar.read(entry))
        jar = os.path.join(dest, "classes.jar")
        if not os.path.exists(jar):
            zipfile.ZipFile(jar, "w").close()
