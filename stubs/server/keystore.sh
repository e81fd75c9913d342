#!/bin/bash
# Stand-in for the app's web services, which can't be had here: makes the stub server's self-signed
# TLS certificate for every name in stubs/server/hosts, and a trust store holding it for the JVM.
# Usage: stubs/server/keystore.sh <out-dir> <password>  ->  <out-dir>/server.p12, <out-dir>/truststore.p12
set -euo pipefail
out=${1:?out dir}; pw=${2:?password}; here=$(dirname "$0")
mkdir -p "$out"; rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
san=$(grep -v '^#' "$here/hosts" | awk 'NF>=2 {printf "%sdns:%s", (n++ ? "," : ""), $2}')
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" \
  -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pw" -keypass "$pw" >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass "$pw" -rfc -file "$out/server.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$out/server.crt" -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pw" >/dev/null 2>&1
