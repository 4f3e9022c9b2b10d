#!/usr/bin/env bash
# Starts the local PostgreSQL server, gives user postgres the password that DbConnector uses,
# and creates the taranis_timeline database anew from schema.sql. Run as root (or a sudoer).
set -e
here=$(cd "$(dirname "$0")" && pwd)
pg_ctlcluster "$(ls /usr/lib/postgresql | sort -n | tail -1)" main start 2>/dev/null || true
as_postgres() { if [ "$(id -u)" = 0 ]; then su postgres -c "$*"; else sudo -u postgres sh -c "$*"; fi; }
as_postgres "psql -q -c \"ALTER USER postgres PASSWORD '<db-password>'\""
as_postgres "dropdb --if-exists taranis_timeline"
as_postgres "createdb taranis_timeline"
PGPASSWORD='<db-password>' psql -q -h localhost -U postgres -d taranis_timeline -f "$here/schema.sql"
