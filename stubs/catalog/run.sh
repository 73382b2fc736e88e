#!/usr/bin/env bash
# Starts the catalog stand-in (CatalogServer.java) on 127.0.0.1:443 (root binds it) with a fresh
# self-signed key for catalog.example in target/tls/catalog.p12, which the tests trust.
set -e
top=$(cd "$(dirname "$0")/../.." && pwd)
store="$top/target/tls/catalog.p12"
if [ ! -f "$store" ]; then
  mkdir -p "$(dirname "$store")"
  keytool -genkeypair -alias catalog -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=catalog.example -ext SAN=dns:catalog.example \
    -storetype PKCS12 -storepass changeit -keypass changeit -keystore "$store" >/dev/null
fi
exec java "$top/stubs/catalog/CatalogServer.java" "$store" changeit "$top/stubs/catalog" "$@"
