#!/usr/bin/env bash
# Starts the local PostgreSQL server, gives user postgres the password of database.properties,
# and creates the taranis_timeline database anew from schema.sql. Run as root (or a sudoer).
set -e
here=$(cd "$(dirname "$0")" && pwd)
as_postgres() { if [ "$(id -u)" = 0 ]; then su postgres -c "$*"; else sudo -u postgres sh -c "$*"; fi; }
password=$(sed -n 's/^password=//p' "$here/../resources/database.properties")
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
# A server that was killed leaves its socket lock behind; a new process may since hold its PID.
if ! pg_ctlcluster "$version" main status >/dev/null 2>&1; then
  as_postgres "rm -f /var/run/postgresql/.s.PGSQL.*.lock"
  pg_ctlcluster "$version" main start
fi
as_postgres "psql -q -c \"ALTER USER postgres PASSWORD '$password'\""
as_postgres "dropdb --if-exists taranis_timeline"
as_postgres "createdb taranis_timeline"
PGPASSWORD="$password" psql -q -h localhost -U postgres -d taranis_timeline -f "$here/schema.sql"
