#!/usr/bin/env bash
# Fails the build when aapt's R ($1) gives a resource a name or value that the committed R.java ($2) does not.
set -euo pipefail
[ -f "$1" ] && [ -f "$2" ]
entries() {
  awk '/static final class/ { type = $5 }
       /static final int/ { gsub(/[ ;]/, ""); sub(/.*int/, ""); print type "." $0 }' "$1" | sort
}
wrong=$(comm -23 <(entries "$1") <(entries "$2"))
if [ -n "$wrong" ]; then
  echo "aapt's R disagrees with R.java:"; echo "$wrong"; exit 1
fi
