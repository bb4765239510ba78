#!/usr/bin/env bash
# ../shared/errors-by-file.sh for this layout: compiles what the build compiles (src/main/java less the
# pom's <exclude> entries, the files the README names as left out; stubs/; generated R) and prints the
# javac errors per file, most first. Run from the project's root after `mvn -q generate-sources`.
set -u
cp=$(mvn -q dependency:build-classpath -Dmdep.outputFile=/dev/stdout 2>/dev/null | tail -1)
out=$(mktemp -d)
skip=$(sed -n 's#.*<exclude>\(.*\)</exclude>.*#src/main/java/\1#p' pom.xml | sed 's#\*\*#.*#; s#\.java$#\\.java#' | paste -sd'|')
find src/main/java stubs target/generated-sources -name '*.java' | grep -v -E "^($skip)\$" > "$out/files"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$out/classes" -cp "target/classes:$cp" @"$out/files" > "$out/log" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error:' "$out/log" | cut -d: -f1 | sort | uniq -c | sort -rn
echo "total: $(grep -c ': error:' "$out/log") errors in $(grep -E '\.java:[0-9]+: error:' "$out/log" | cut -d: -f1 | sort -u | wc -l) files (full log: $out/log)"
