#!/usr/bin/env bash
# Packages src/main/res with Debian's aapt2 into target/app.apk, giving every resource
# the id that the committed src/main/java/com/talviria/R.java already holds.
set -e
cd "$(dirname "$0")/.."
out=target/resources
rm -rf "$out" && mkdir -p "$out"
awk '/static final class/ {type=$5} /static final int/ {split($5, kv, "="); sub(";", "", kv[2]); print "com.talviria:" type "/" kv[1] " = " kv[2]}' \
    src/main/java/com/talviria/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/compiled.zip"
aapt2 link -o target/app.apk -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --stable-ids "$out/stable-ids.txt" "$out/compiled.zip"
