-- Tables of the taranis_timeline database, as ScenarioManager and DbConnector read and write them.
-- DbConnector.readData orders every read by oid, so each table has that column.

CREATE TABLE scenario (oid bigserial, id integer PRIMARY KEY);

CREATE TABLE animators (oid bigserial, id bigint, name text);
CREATE TABLE actors (oid bigserial, id bigint, scenario_id integer, name text, email text, phone text);
CREATE TABLE roles (oid bigserial, scenario_id integer, animator_id bigint, type text, actor_id bigint);

CREATE TABLE tasks (oid bigserial, id bigint, scenario_id integer, name text, type text,
	actor_id bigint, animator_id bigint, timestamp timestamp);
CREATE TABLE calls (oid bigserial, task_id bigint, recipient_id bigint, content text);
CREATE TABLE emails (oid bigserial, task_id bigint, recipient_id bigint, content text);
CREATE TABLE notes (oid bigserial, task_id bigint, content text);
CREATE TABLE fax (oid bigserial, task_id bigint, recipient_id bigint, content text);
CREATE TABLE actions_mission (oid bigserial, task_id bigint, mission_id integer, target_id integer, name text);
CREATE TABLE actions_magic (oid bigserial, task_id bigint, magic_id integer, name text);

CREATE TABLE scheduler (oid bigserial, id bigint, scenario_id integer, task_id bigint,
	time timestamp, timestamp timestamp);
CREATE TABLE scheduler_log (oid bigserial, scheduler_id bigint, status text, executed_time text,
	executed_animator_id bigint);
CREATE TABLE scheduler_dependencies (oid bigserial, scheduler_id bigint, task_id bigint);
