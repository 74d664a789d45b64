#!/bin/bash
# Runs arouter-compiler's RouteProcessor over every compiled class that carries @Route (Java and Kotlin alike:
# kapt can't run beside kotlin-android-extensions here), then compiles the route tables into target/classes.
# usage: arouter-routes.sh <target dir> <compiled source dir> <compile class path> <processor path>
set -euo pipefail
T=$1; SRC=$2; CP=$3; PP=$4
OUT=$T/generated-sources/arouter
rm -rf "$OUT"; mkdir -p "$OUT"
classes=$({ grep -rlE '^\s*@Route\(' "$SRC" --include='*.java' --include='*.kt' || true; } | while read -r f; do
  pkg=$(sed -n 's/^package \([a-zA-Z0-9_.]*\).*/\1/p' "$f" | head -1)
  echo "$pkg.$(basename "${f%.*}")"
done | sort -u)
[ -n "$classes" ] || exit 0
# arouter-compiler knows fragments only as android.app.Fragment and android.support.v4.app.Fragment (Gradle's
# jetifier rewrites it for AndroidX): the same rewrite of that class name, so @Route on an androidx fragment is accepted
JET=$T/arouter-compiler-androidx
rm -rf "$JET"; mkdir -p "$JET"
for j in ${PP//:/ }; do
  case $(basename "$j") in arouter-compiler-*.jar) (cd "$JET" && unzip -qo "$j");; esac
done
find "$JET" -name '*.class' -exec perl -0777 -pi -e \
  's/\x01\x00\x1fandroid\.support\.v4\.app\.Fragment/\x01\x00\x1eandroidx.fragment.app.Fragment/g' {} +
PP=$JET:$PP
# and in arouter-api's navigator (unpacked into target/classes), which makes a fragment found by route
find "$T/classes/com/alibaba/android/arouter" -name '*.class' -exec perl -0777 -pi -e \
  's/\x01\x00\x1fandroid\/support\/v4\/app\/Fragment/\x01\x00\x1eandroidx\/fragment\/app\/Fragment/g' {} +
javac -proc:only -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor \
  -processorpath "$PP" -cp "$T/classes:$CP" -AAROUTER_MODULE_NAME=app -s "$OUT" -d "$OUT" $classes
javac -nowarn -source 8 -target 8 -cp "$T/classes:$CP" -d "$T/classes" $(find "$OUT" -name '*.java')
