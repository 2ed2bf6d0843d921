-- Tables of the unified log service: entity X is table t_X, property p column fp, the entry "entry" t_X_e.
-- A column's comment names the entity of a base-data field.

-- log management (日志管理)
create table if not exists t_msbd_logmanage (
    fid bigint primary key,
    fname varchar(100),
    fapp varchar(36) comment 'bos_devportal_bizapp',
    fappnumber varchar(50),
    flogentity varchar(100) comment 'bos_entityobject',
    fappmaxrecordnum bigint,
    fmaxtime int,
    flogcleanlevel varchar(100),
    fdatepartfield varchar(100),
    fcleanfilter varchar(500),
    fcleanfilterstr_tag varchar(4000)
);

-- its services (服务清单)
create table if not exists t_msbd_logmanage_e (
    fid bigint,
    fentryid bigint primary key,
    fseq int,
    fmskey varchar(255),
    fmsmaxrecordnum bigint,
    fmsmaxtime int,
    flogwritelevel varchar(100)
);

-- track logs (跟踪日志)
create table if not exists t_msbd_tracklog (
    fid bigint primary key,
    ftype varchar(10),
    fdatetime timestamp,
    fuser bigint,
    fappid varchar(50),
    ftraceid varchar(100),
    finvokedcodeposition varchar(500),
    fcodeposition varchar(500),
    fclassname varchar(255),
    fmethodname varchar(255),
    flevel varchar(10),
    fmethodparam varchar(100),
    fmethodparam_tag varchar(4000),
    ftracklog varchar(100),
    ftracklog_tag varchar(4000)
);

-- track logs of ccm
create table if not exists t_msbd_tracklog_ccm as select * from t_msbd_tracklog where 1 = 0;

-- clean logs (日志清理记录)
create table if not exists t_msbd_logcleanlog (
    fid bigint primary key,
    fexeuserid bigint,
    fcleantime timestamp,
    ftraceid varchar(100),
    fcost decimal(19, 3),
    fcleanmsg varchar(4000)
);

create table if not exists t_msbd_logcleanlog_e (
    fid bigint,
    fentryid bigint primary key,
    fseq int,
    fcleanstrategyid bigint,
    fmskey varchar(255),
    fcleanbeforenum bigint,
    fcleannum int,
    fcleandetail varchar(4000)
);
